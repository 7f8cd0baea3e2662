/*
 * Adds an inactivity lock and shared dialog handling to screens. On site-based installs, each
 * resume or user interaction reschedules a pin check fifteen minutes out on the inherited handler,
 * and pausing cancels it. While resumed, the screen listens for state events and redisplays a
 * pending dialog message held in the shared state. On pause it unregisters and dismisses that
 * dialog, so only the foreground screen shows it. Stopping records the current time in user
 * preferences.
 */
package com.fenvalia.centroshealth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import com.fenvalia.centroshealth.api.model.Site;
import com.fenvalia.centroshealth.login.SecurityPinVerification;
import com.fenvalia.centroshealth.projectcore.Navigator;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseActivity extends BaseLoadingActivity {

    protected static final Logger LOGGER = LoggerFactory.getLogger(BaseActivity.class);

    /**
     * Timer-triggered checks pass false, so the pin screen they open is not cancellable.
     */
    private final Runnable showPinVerificationCallback = () -> verifyPinIfNeeded(false);

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // remember the current time
        CentrosHealth.getUserPreferences().edit().putLong("transition_time", System.currentTimeMillis()).apply();
    }

    /**
     * Only a pendingOperations value of 200 shows the state's dialog message on this screen; every
     * other value is ignored.
     */
    private EventChangeListener eventListener = (state, pendingOperations, operation) -> {
        switch (pendingOperations) {
            case 200:
                state.getDialogMessage().display(this);
                break;
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Starting the timer here gives a screen returning to the foreground a full fifteen
        // minutes before the pin check.
        restartShowPinVerificationAfterDelayCallback();
        CentrosHealth.getEventChangeManager().registerListener(eventListener);
        if (isDialogNeededToBeRestored()) {
            CentrosHealth.getEventChangeManager().getState().getDialogMessage().display(this);
        }
    }

    /**
     * Returns false when the shared state holds no dialog message; otherwise the message's own
     * pending flag decides.
     */
    private boolean isDialogNeededToBeRestored() {
        if (CentrosHealth.getEventChangeManager().getState().getDialogMessage() != null)
            return CentrosHealth.getEventChangeManager().getState().getDialogMessage().isPending();
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        removeShowPinVerificationAfterDelayCallback();
        CentrosHealth.getEventChangeManager().unRegisterListener(eventListener);
        if (isDialogNeededToBeRestored()) {
            CentrosHealth.getEventChangeManager().getState().getDialogMessage().dismiss();
        }
    }

    /**
     * Branches are tried in order. A logged-in session verifies the password; otherwise a stored
     * pin opens the pin screen; otherwise a user with sites is cleared and sent to the splash
     * screen while this screen finishes. If none applies, nothing happens.
     */
    public void verifyPinIfNeeded(boolean cancellable) {

        if (authManager.isLoggedIn()) {
            authManager.verifyPassword(this);

        } else if (PreferenceUtils.isUserPinSet()) {
            showPinVerificationScreen(cancellable);

        } else if (currentUserIsSiteUser()) {
            //user is not logged-in and PIN is not set
            CentrosHealth.getEventChangeManager().getState().setUser(null);
            Navigator.openSplashActivity(this);
            finish();
        }
    }

    private void showPinVerificationScreen(boolean cancellable) {
        Intent pinVerificationIntent = new Intent(this, SecurityPinVerification.class);
        pinVerificationIntent.putExtra("CANCELLABLE", cancellable);
        startActivity(pinVerificationIntent);
    }

    /**
     * The URL is looked up in the version update JSON under the key returned for this install. A
     * parse error or a missing key throws JSONException, which is only logged, so no link opens
     * and no version is saved.
     */
    public void openDownloadLink() {

        try {
            JSONObject jsonObject = new JSONObject(CentrosHealth.getVersionUpdateInfo());
            String downloadUrl = jsonObject.getString(AppUtils.getInstallUri(this));
            LOGGER.info("Application new version download start from url: {}", downloadUrl);
            AppUtils.openLink(downloadUrl);
            // Save the current version number before updating
            CentrosApplication.setPreviousSystemVersion("v2.19");
        } catch (JSONException e) {
            LOGGER.info("Application new version download, parse JSON failed for reason: {}", e.getMessage());
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key event restarts the countdown.
        restartShowPinVerificationAfterDelayCallback();
    }

    private void restartShowPinVerificationAfterDelayCallback() {
        if (CentrosHealth.isSiteBased()) {
            // Removing first keeps at most one pending callback. For example, an interaction ten
            // minutes after resume moves the check from minute 15 to minute 25.
            removeShowPinVerificationAfterDelayCallback();
            handler.postDelayed(showPinVerificationCallback, TimeUnit.MINUTES.toMillis(15));
        }
    }

    private void removeShowPinVerificationAfterDelayCallback() {
        if (CentrosHealth.isSiteBased()) {
            handler.removeCallbacks(showPinVerificationCallback);
        }
    }

    private boolean currentUserIsSiteUser() {
        List<Site> currentUserSites = CentrosHealth.getEventChangeManager().getState().getUser().getSites();
        // A null or empty site list means the user is not a site user.
        return currentUserSites != null && !currentUserSites.isEmpty();
    }

    /**
     * Typing in a field counts as user interaction and restarts the inactivity countdown; a null
     * activity is ignored.
     */
    public static class HandleUserInteractionTextWatcher implements TextWatcher {

        private Activity activity;

        public HandleUserInteractionTextWatcher(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (activity != null){
                activity.onUserInteraction();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
