/*
 * Maps registration errors to messages: an invalid combination of study code and patient ID shows
 * the invalid_registration_user_data string, and any other error goes to DefaultAuthErrorHandler.
 */
package com.fenvalia.centroshealth.auth.registration;

import com.fenvalia.centroshealth.auth.DefaultAuthErrorHandler;
import com.fenvalia.centroshealth.auth.ShowErrorView;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.unauthorized.InvalidStudyCodeStudyPatientIdCodeCombinationAuthException;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.earlylook.R;

public class RegisterWithPatientIdErrorHandler extends DefaultAuthErrorHandler {

    RegisterWithPatientIdErrorHandler(ShowErrorView view, ResourceManager resourceManager) {
        super(view, resourceManager);
    }

    @Override
    public void proceed(Throwable error) {
        // Only this exception type gets the registration-specific message; subclasses of it match
        // as well.
        if (error instanceof InvalidStudyCodeStudyPatientIdCodeCombinationAuthException) {
            showError(resourceManager.getString(R.string.invalid_registration_user_data));
        } else {
            super.proceed(error);
        }
    }
}
