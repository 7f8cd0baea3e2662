/*
 * Dagger-Android subcomponent that injects the members of a RegisterWithPatientIdFragment.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;

import dagger.Subcomponent;
import dagger.android.AndroidInjector;

@Subcomponent
public interface AuthActivityModule_ContributeRegisterWithPatientIdFragment$RegisterWithPatientIdFragmentSubcomponent
    extends AndroidInjector<RegisterWithPatientIdFragment> {
  /**
   * Dagger builds the implementation, and the factory creates one injector per fragment instance.
   */
  @Subcomponent.Factory
  interface Factory extends AndroidInjector.Factory<RegisterWithPatientIdFragment> {}
}
