/*
 * Dagger-Android subcomponent that injects the members of a SetPasswordFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeSetPasswordFragment$SetPasswordFragmentSubcomponent
    extends AndroidInjector<SetPasswordFragment> {
  /**
   * Dagger builds the implementation, and the factory creates one injector per fragment instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<SetPasswordFragment> {}
}
