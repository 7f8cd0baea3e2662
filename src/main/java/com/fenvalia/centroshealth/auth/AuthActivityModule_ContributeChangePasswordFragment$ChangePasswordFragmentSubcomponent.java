/*
 * Dagger-Android subcomponent that injects the members of a ChangePasswordFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.password.change.ChangePasswordFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeChangePasswordFragment$ChangePasswordFragmentSubcomponent
    extends AndroidInjector<ChangePasswordFragment> {
  /**
   * Dagger builds the implementation, and the factory creates one injector per fragment instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<ChangePasswordFragment> {}
}
