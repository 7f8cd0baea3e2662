/*
 * Decides where a freshly logged-in user lands. Without a stored PIN, the user goes to
 * SetPinActivity flagged as onboarding, and is also marked as coming from registration when asked.
 * With a stored PIN, the PIN prompt is suppressed and the home screen opens. The new activity
 * starts from the application context and carries the calling intent's extras.
 */
package com.fenvalia.centroshealth.state;

import android.app.Application;
import android.content.Intent;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.PinVerificationLifecycleTracker;
import com.fenvalia.centroshealth.login.SetPinActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

public class LoginNavigationManager {
    private Intent parentIntent;
    private boolean isFromRegistration;

    public void logInUser(Intent intent, Boolean isFromRegistration) {
        this.parentIntent = intent;
        this.isFromRegistration = isFromRegistration;

        allowUserToProceedWithLogin();
    }
    private void allowUserToProceedWithLogin() {
        Intent homeIntent;

        Application applicationContext = CentrosHealth.getAppContext();

        if (!PreferenceUtils.isUserPinSet()) {
            homeIntent = new Intent(applicationContext, SetPinActivity.class);
            if(isFromRegistration)
                homeIntent.putExtra("from_registration","from_registration");

            homeIntent.putExtra("isOnBoarding", true);
        } else {
            PinVerificationLifecycleTracker.forceToNotShowPin();
            homeIntent = new Intent(applicationContext, CentrosHomeActivity.class);

        }

        // NEW_TASK is needed to start an activity from an application context, and CLEAR_TASK
        // removes the activities already in that task, so Back cannot return to them.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Parent extras are added last, so a parent extra with the same key overrides the one set
        // above; for example, isOnBoarding=false from the parent replaces true.
        if (parentIntent.getExtras() != null) {
            homeIntent.putExtras(parentIntent.getExtras());
        }
        applicationContext.startActivity(homeIntent);
    }
}
