/*
 * Gives other screens a way into the auth flow. Each launcher starts AuthActivity for a result,
 * puts an ActionCode under "ACTION_CODE" and uses its own request code. Callers read the outcome
 * back with getActionCodeFromResult. The Activity variants of the password and security-question
 * changes also set FINISH_ON_TIMEOUT. State checks and logout go to AuthService, and language
 * changes go to AuthPreferenceUtils.
 */
package com.fenvalia.centroshealth.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fenvalia.centroshealth.auth.data.AuthService;
import com.fenvalia.centroshealth.auth.utils.AuthPreferenceUtils;

import io.reactivex.Completable;

public final class AuthManager {
    private final AuthService authService;
    private final AuthPreferenceUtils authPreferenceUtils;

    public AuthManager(AuthService authService, AuthPreferenceUtils authPreferenceUtils) {
        this.authService = authService;
        this.authPreferenceUtils = authPreferenceUtils;
    }

    public void initLocalData(String encryptionKey) {
        authService.initLocalData(encryptionKey);
    }

    /**
     * Request codes in this class: 2 login, 3 registration, 4 migration, 5 password change, 6
     * password verification, 7 security-question change. onActivityResult handlers must check for
     * these values.
     */
    public void loginWithPatientId(Activity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_LOGIN);
        activity.startActivityForResult(intent, 2);
    }

    public void verifyPassword(Activity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_VERIFY_PASSWORD);
        activity.startActivityForResult(intent, 6);
    }

    public void registerWithPatientId(Activity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_REGISTRATION_CODE);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * This Activity overload adds FINISH_ON_TIMEOUT; the Fragment overload below does not, and its
     * result goes to the fragment's onActivityResult.
     */
    public void changeSecurityQuestionsAnswers(Activity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_CHANGE_SECURITY_QUESTIONS_ANSWER);
        intent.putExtra("FINISH_ON_TIMEOUT", true);
        activity.startActivityForResult(intent, 7);
    }

    /**
     * Uses fragment.getActivity() as the context, so the fragment must be attached when this is
     * called.
     */
    public void changeSecurityQuestionsAnswers(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_CHANGE_SECURITY_QUESTIONS_ANSWER);
        fragment.startActivityForResult(intent, 7);
    }

    public void migrateToPatientIdLogin(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(),AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_MIGRATE_TO_LOGIN_WITH_PATIENT_ID);
        fragment.startActivityForResult(intent, 4);
    }

    public void changePassword(Activity activity) {
        Intent intent = new Intent(activity, AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_CHANGE_PASSWORD);
        intent.putExtra("FINISH_ON_TIMEOUT", true);
        activity.startActivityForResult(intent, 5);
    }

    public void changePassword(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), AuthActivity.class);
        intent.putExtra("ACTION_CODE", ActionCode.ACTION_CHANGE_PASSWORD);
        fragment.startActivityForResult(intent, 5);
    }

    /**
     * Puts the code under "result", the same key getActionCodeFromResult reads, then finishes the
     * given activity with RESULT_OK.
     */
    public void navigateToActivityByActionCode(Activity activity, ActionCode actionCode) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", actionCode);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    public boolean hasRegisteredPatients() {
        // A stored token counts as a registered patient; this relies on getPatientData returning a
        // non-null object.
        return authService.getPatientData().getToken() != null;
    }

    public boolean isLoggedIn() {
        return authService.getPatientData().isLoggedIn();
    }

    public Completable handleLogout() {
        return authService.handleLogout();
    }

    /**
     * data itself must be non-null. Returns null when there are no extras or no "result" key, for
     * example after a cancelled activity returns an empty Intent.
     */
    public ActionCode getActionCodeFromResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null && extras.containsKey("result")) {
            return (ActionCode)extras.getSerializable("result");
        }

        return null;
    }

    public void onLanguageUpdated(String languageCode) {
        authPreferenceUtils.storeUserLanguageTag(languageCode);
    }
}
