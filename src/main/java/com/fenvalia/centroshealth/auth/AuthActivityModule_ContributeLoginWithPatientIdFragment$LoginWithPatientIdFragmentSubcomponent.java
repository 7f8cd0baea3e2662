/*
 * Dagger-Android subcomponent that injects the members of a LoginWithPatientIdFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeLoginWithPatientIdFragment$LoginWithPatientIdFragmentSubcomponent
    extends AndroidInjector<LoginWithPatientIdFragment> {
  /**
   * Dagger builds the implementation, and the factory creates one injector per fragment instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<LoginWithPatientIdFragment> {}
}
