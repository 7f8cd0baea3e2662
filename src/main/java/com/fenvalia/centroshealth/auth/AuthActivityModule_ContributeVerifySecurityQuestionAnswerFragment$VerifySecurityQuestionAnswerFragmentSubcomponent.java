/*
 * Dagger-Android subcomponent that injects the members of a VerifySecurityQuestionAnswerFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeVerifySecurityQuestionAnswerFragment$VerifySecurityQuestionAnswerFragmentSubcomponent
    extends AndroidInjector<VerifySecurityQuestionAnswerFragment> {
  /**
   * Dagger generates the implementation, and the factory creates an injector bound to each
   * fragment instance it receives.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<VerifySecurityQuestionAnswerFragment> {}
}
