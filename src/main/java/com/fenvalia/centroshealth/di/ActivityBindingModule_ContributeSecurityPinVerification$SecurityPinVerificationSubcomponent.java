/*
 * Declares the Dagger Android injector for SecurityPinVerification, with a nested factory that
 * creates one for each instance of that screen.
 */
package com.fenvalia.centroshealth.di;

import com.fenvalia.centroshealth.login.SecurityPinVerification;

import dagger.android.AndroidInjector;

public interface ActivityBindingModule_ContributeSecurityPinVerification$SecurityPinVerificationSubcomponent extends AndroidInjector<SecurityPinVerification> {
  public interface Factory extends AndroidInjector.Factory<SecurityPinVerification> {
  }
}
