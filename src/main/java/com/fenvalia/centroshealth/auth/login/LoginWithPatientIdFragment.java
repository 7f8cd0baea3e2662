/*
 * Concrete patient-id login screen; all its behaviour comes from LoginWithPatientIdBaseFragment.
 */
package com.fenvalia.centroshealth.auth.login;

public class LoginWithPatientIdFragment extends LoginWithPatientIdBaseFragment {
}
