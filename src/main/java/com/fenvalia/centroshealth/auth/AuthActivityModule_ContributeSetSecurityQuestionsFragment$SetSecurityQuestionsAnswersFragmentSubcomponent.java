/*
 * Dagger-Android subcomponent that injects the members of a SetSecurityQuestionsAnswersFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeSetSecurityQuestionsFragment$SetSecurityQuestionsAnswersFragmentSubcomponent
    extends AndroidInjector<SetSecurityQuestionsAnswersFragment> {
  /**
   * Dagger generates the implementation, and the factory creates an injector bound to each
   * fragment instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SetSecurityQuestionsAnswersFragment> {}
}
