/*
 * Dagger-Android subcomponent that injects the members of a
 * ChangeSecurityQuestionsAnswersFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeChangeSecurityQuestionsFragment$ChangeSecurityQuestionsAnswersFragmentSubcomponent
    extends AndroidInjector<ChangeSecurityQuestionsAnswersFragment> {
  /**
   * Dagger generates the implementation, and the factory creates an injector bound to each
   * fragment instance it receives.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<ChangeSecurityQuestionsAnswersFragment> {}
}
