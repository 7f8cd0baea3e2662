/*
 * Error handler for the migration screen. A rejected old password is shown with the
 * incorrect-current-password text, and any other error falls through to DefaultAuthErrorHandler.
 */
package com.fenvalia.centroshealth.auth.migration;

import com.fenvalia.centroshealth.auth.DefaultAuthErrorHandler;
import com.fenvalia.centroshealth.auth.ShowErrorView;
import com.fenvalia.centroshealth.auth.data.remote.exceptions.forbidden.InvalidOldPasswordAuthException;
import com.fenvalia.centroshealth.auth.utils.ResourceManager;
import com.fenvalia.earlylook.R;

public class MigrateToLoginWithPatientIdErrorHandler extends DefaultAuthErrorHandler {
    MigrateToLoginWithPatientIdErrorHandler(ShowErrorView errorView, ResourceManager resourceManager) {
        super(errorView, resourceManager);
    }

    @Override
    public void proceed(Throwable err) {
        // This is checked before delegating so that this case gets its own message instead of the
        // default one.
        if (err instanceof InvalidOldPasswordAuthException) {
            showError(resourceManager.getString(R.string.incorrect_current_password));
        } else {
            super.proceed(err);
        }
    }
}
