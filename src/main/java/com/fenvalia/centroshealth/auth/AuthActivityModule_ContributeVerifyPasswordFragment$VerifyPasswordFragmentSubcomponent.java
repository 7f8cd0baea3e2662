/*
 * Dagger-Android subcomponent that injects the members of a VerifyPasswordFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeVerifyPasswordFragment$VerifyPasswordFragmentSubcomponent
    extends AndroidInjector<VerifyPasswordFragment> {
  /**
   * Dagger builds the implementation, and the factory creates one injector per fragment instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<VerifyPasswordFragment> {}
}
