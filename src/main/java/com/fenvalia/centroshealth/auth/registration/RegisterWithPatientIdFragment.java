/*
 * Concrete registration screen that adds only a static factory to the shared base fragment.
 */
package com.fenvalia.centroshealth.auth.registration;

import androidx.fragment.app.Fragment;

public class RegisterWithPatientIdFragment extends RegisterWithPatientIdBaseFragment {

    public static Fragment newInstance() {
        return new RegisterWithPatientIdFragment();
    }

}
