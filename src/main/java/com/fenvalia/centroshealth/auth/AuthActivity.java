/*
 * Concrete auth activity. It adds the patient-id migration screen to the base navigation and
 * supplies the registration screen and post-commit hook that the base class leaves abstract.
 */
package com.fenvalia.centroshealth.auth;

import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;

public class AuthActivity extends AuthActivityBase {

    @Override
    protected void onFragmentTransitionCompleted() {
        //Nothing to do
    }

    @Override
    public void navigateTo(Action action) {
        LOGGER.info("Auth: navigate to {}", action);

        // Handled here because the base switch has no case for this code and would throw.
        if (action.getActionCode() == ActionCode.ACTION_MIGRATE_TO_LOGIN_WITH_PATIENT_ID) {
            showMigrateToLoginWithPatientIdScreen();
        } else {
            super.navigateTo(action);
        }
    }

    @Override
    void showRegistrationWithPatientIdScreen(Action action) {
        // The keyboard stays hidden on registration but is forced visible for migration below.
        setStateInputModeVisible(false);
        replaceFragment(RegisterWithPatientIdFragment.newInstance());
    }

    private void showMigrateToLoginWithPatientIdScreen() {
        setStateInputModeVisible(true);
        replaceFragment(MigrateToLoginWithPatientIdFragment.newInstance());
    }
}
