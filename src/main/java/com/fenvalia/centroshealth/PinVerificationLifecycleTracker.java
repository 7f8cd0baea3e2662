/*
 * Receives activity lifecycle callbacks to decide when the user must verify again on return to the
 * app. A counter tracks started screens that need verification. Each stop records a timestamp.
 * When such a screen starts with the counter at zero after more than two seconds away, or when
 * forceToShowPin is set, verification runs, unless forceToNotShowPin suppresses it. The static
 * flags let other classes request or block verification before they start an activity.
 */
package com.fenvalia.centroshealth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenvalia.centroshealth.auth.AuthActivity;
import com.fenvalia.centroshealth.auth.AuthManager;
import com.fenvalia.centroshealth.login.SecurityPinVerification;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

public final class PinVerificationLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static boolean forceToShowPin;
    private static boolean forceToNotShowPin;
    private static boolean isPinVerificationInProgress;

    private AuthManager authManager;
    private long appWentToBackgroundTime;
    /**
     * Number of started screens that need verification. Zero means none of them is currently
     * started.
     */
    private int counter;

    PinVerificationLifecycleTracker(AuthManager authManager) {
        this.authManager = authManager;
    }

    public static void forceToNotShowPin() {
        forceToNotShowPin = true;
    }

    static boolean isPinVerificationInProgress() {
        return isPinVerificationInProgress;
    }

    static void forceToShowPin() {
        forceToShowPin = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d("ACTIVITY_LIFECYCLE", activity.getClass().getSimpleName() + " created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d("ACTIVITY_LIFECYCLE", activity.getClass().getSimpleName() + " started" +
                ", counter: " + counter + " forceToShowPin: " + forceToShowPin);
        if (isPinVerificationRequiredScreen(activity)) {
            // Checked before counter++ so that only the start raising the count from zero counts
            // as a return. Example: a stop at time t and a start at t+3000 ms with counter 0 gives
            // 3000 > 2000, so verification runs.
            if (forceToShowPin || isPinVerificationRequired(activity)) {
                forceToShowPin = false;
                verifyPinIfPresented(activity);
            }
            // A suppression request covers only this one start.
            forceToNotShowPin = false;
            counter++;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d("ACTIVITY_LIFECYCLE", activity.getClass().getSimpleName() + " stopped" +
                ", counter: " + counter + " forceToShowPin: " + forceToShowPin);

        if (activity instanceof AuthActivity) {
            isPinVerificationInProgress = false;
        }

        if (isPinVerificationRequiredScreen(activity)) {
            counter--;
        }

        // Recorded on every stop, including screens exempt from verification, so the gap is
        // measured from the latest stop of any activity.
        appWentToBackgroundTime = System.currentTimeMillis();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("ACTIVITY_LIFECYCLE", activity.getClass().getSimpleName() + " destroyed");
    }

    private boolean isPinVerificationRequired(Activity activity) {

        // An AuthActivity starting never triggers verification on its own, though forceToShowPin
        // still can.
        return isAppGoingToForeground() && !forceToNotShowPin
                && !(activity instanceof AuthActivity);
    }

    private boolean isAppGoingToForeground() {
        return counter == 0 && inBackgroundMoreThanThreshold();
    }

    private boolean inBackgroundMoreThanThreshold() {
        long timeInBackground = System.currentTimeMillis() - appWentToBackgroundTime;
        Log.d("ACTIVITY_LIFECYCLE", "time in background: " + timeInBackground);

        // Strictly more than 2000 ms, so exactly two seconds does not count. Before any stop the
        // recorded time is 0, so the gap is the whole clock value and always passes.
        return 2000L < timeInBackground;
    }

    private void verifyPinIfPresented(Activity activity) {
        isPinVerificationInProgress = true;
        if (authManager.isLoggedIn()) {
            authManager.verifyPassword(activity);
        } else if (PreferenceUtils.isUserPinSet()) {
            showPinVerificationScreen(activity);
        }
    }

    private void showPinVerificationScreen(Context context) {
        Intent intent = new Intent(context, SecurityPinVerification.class);
        intent.putExtra("CANCELLABLE", false);
        context.startActivity(intent);
    }

    /**
     * Activities marked with PinVerificationNotRequiredScreen are neither counted nor checked when
     * they start.
     */
    private boolean isPinVerificationRequiredScreen(Object activity) {
        return !(activity instanceof PinVerificationNotRequiredScreen);
    }
}
