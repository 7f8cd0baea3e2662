/*
 * Runs account recovery from a link that carries email and token query parameters. A static step
 * field drives startRecovery as a small state machine: version check, token validation with the
 * server, clearing local data, then downloading study data. Each step sets the next one and calls
 * startRecovery again, directly or from a callback. Recovery starts from onResume only when a user
 * is already stored in the database. The activity listens for event-manager changes only while
 * resumed. Failures end in an alert whose OK button leads home or to the splash screen.
 */
package com.fenvalia.centroshealth.ui.recovery;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.WorkManagerHelper;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventChangeManager;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.CrashLogger;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.Version;
import com.fenvalia.earlylook.R;

import io.reactivex.Single;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoveryActivity extends BaseActivity implements EventChangeListener {

    private static final String TAG = RecoveryActivity.class.getName();
    private static final Logger logger = LoggerFactory.getLogger(RecoveryActivity.class);
    private String emailId;
    private String tokenStr;
    /**
     * Static, so every instance of this activity shares it. create resets it to APP_VERSION_CHECK,
     * and onPause may roll it back from DOWNLOAD_DATA to REMOVE_DATA.
     */
    private static RECOVERY_STEP recoveryStep;

    private enum RECOVERY_STEP {
        APP_VERSION_CHECK,
        VALIDATE_TOKEN,
        REMOVE_DATA,
        DOWNLOAD_DATA
    }

    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);
        // Every new instance starts from the version check, whatever step an earlier instance
        // reached.
        recoveryStep = RECOVERY_STEP.APP_VERSION_CHECK;

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // Encode '+' so it survives query parameter decoding
            Uri uri = Uri.parse(intent.getData().toString().replaceAll("\\+", "%2B"));
            emailId = uri.getQueryParameter("email");
            tokenStr = uri.getQueryParameter("token");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        CentrosHealth.getEventChangeManager().registerListener(this);
        // Runs on every resume, so returning to the activity re-enters startRecovery at whatever
        // step recoveryStep holds.
        ApiManager.getInstance().getAuthManager().getUserFromDbAsync()
                .subscribe(userOptional -> {
                    if (userOptional.isPresent()) {
                        CrashLogger.logUserData(userOptional.get());
                        CentrosHealth.getEventChangeManager().getState().setIsFirstTimeLogin(true);
                        startRecovery();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
        // A download cut off by pausing is not resumed: the next onResume wipes the data again and
        // then downloads again. The listener is unregistered here, so an event 31 sent while
        // paused never reaches onStateChange.
        if (recoveryStep == RECOVERY_STEP.DOWNLOAD_DATA) {
            recoveryStep = RECOVERY_STEP.REMOVE_DATA;
        }
    }

    @Override
    protected void onDestroy() {
        showLoadingView(false, null);
        super.onDestroy();
    }

    private void startRecovery() {
        switch (recoveryStep) {
            case APP_VERSION_CHECK:
                // When no forced update is needed, this advances and recurses straight into
                // VALIDATE_TOKEN in the same call. Otherwise recovery stops at a dialog that
                // cannot be cancelled.
                if (!isUpdatedVersionAvailable()) {
                    recoveryStep = RECOVERY_STEP.VALIDATE_TOKEN;
                    startRecovery();
                } else {
                    showForceAlert();
                }
                break;

            case VALIDATE_TOKEN:
                validateToken();
                break;

            case REMOVE_DATA:
                removeOldData();
                break;

            case DOWNLOAD_DATA:
                startRecoverData();
                break;
        }
    }

    private void showForceAlert() {
        // With an MDM lock or no Play store the dialog has no button. Because it is not
        // cancelable, the user cannot leave it from here.
        boolean showLimitedAlert = AppUtils.isDeviceLockedByMdm(this) || !AppUtils.isPlayMarketAvailable(this);
        int message = showLimitedAlert ? R.string.upgrade_text_mdm_or_no_google_play : R.string.force_upgrade_warning_text;
        logger.warn("Force Upgrade application alert shown.");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.upgrade_title_text));
        final String messageText = getString(message);
        builder.setMessage(messageText);
        if (!showLimitedAlert) {
            builder.setPositiveButton(getString(R.string.update_now), (dialog, which) -> {
                logger.info("Application new version download initiated.");
                openDownloadLink();
            });
        }
        builder.setCancelable(false);
        builder.show();
        logger.debug("Pop-up with [ {} ] shown", messageText);
    }

    /**
     * True only when all three hold: an update date is known, AppUtils does not find v2.19 greater
     * than or equal to the system version, and the day count to that date is negative. A count of
     * -1 forces the update, while 0 or an empty date lets recovery continue.
     */
    public boolean isUpdatedVersionAvailable() {
        Version ipdVersion = new Version("v2.19");
        Version sysVersion = new Version(CentrosHealth.getSystemVersion());
        return !TextUtils.isEmpty(CentrosHealth.getVersionUpdateDate()) &&
                !AppUtils.isAppVersionGreaterOrEqualToSystemVersion(ipdVersion, sysVersion) &&
                DateUtils.getDaysTillUpdateIsNeeded(DateUtils
                        .getLocalDateFromServerFormattedDateTimeString(CentrosHealth.getVersionUpdateDate())) < 0;
    }

    private void validateToken() {
        showLoadingView(true, getString(R.string.data_validation_token));
        // Only the email is checked here, so a null token is still passed on. Spaces are turned
        // back into '+' in case the address arrived decoded.
        if (!TextUtils.isEmpty(emailId)) {
            emailId = emailId.replaceAll(" ", "+");
            ApiManager.getInstance().getAuthManager().validateMADRToken(tokenStr, emailId, new DataLoadListener<User, CentrosError>() {
                @Override
                public void onDataLoad(User user) {
                    CentrosHealth.getEventChangeManager().getState().setUser(user);
                    showLoadingView(false, null);
                    // The version is checked again after a successful validation, before any local
                    // data is removed.
                    if (isUpdatedVersionAvailable()) {
                        showForceAlert();
                    } else {
                        recoveryStep = RECOVERY_STEP.REMOVE_DATA;
                        startRecovery();
                    }
                }

                @Override
                public void onError(CentrosError centrosError) {
                    // On a server error the step stays at VALIDATE_TOKEN, and the alert's OK
                    // closes this activity.
                    showLoadingView(false, null);
                    showAlert(centrosError.getDisplayMessage());
                }
            });
        } else {
            showAlert(getString(R.string.recovery_failed_message));
        }
    }

    private void removeOldData() {
        showLoadingView(true, getString(R.string.data_recovering_userdata));
        // Calendar events are deleted before the async clear starts. The callback advances to
        // DOWNLOAD_DATA whether the clear succeeded or threw.
        ApiManager.getInstance().getVisitManager().deleteAllCalendarEvents();
        ApiManager.getInstance().getAuthManager().clearDataForMADRAsync().subscribe((b, throwable) -> {
            recoveryStep = RECOVERY_STEP.DOWNLOAD_DATA;
            startRecovery();
        });
    }

    private void startRecoverData() {
        ReactiveStudyAndDataDownloader.downloadStudyAndData()
                .subscribe(aBoolean -> {
                    EventChangeManager eventManager = CentrosHealth.getEventChangeManager();
                    // Background download work is scheduled only for a logged-in user, yet events
                    // 31 and 43 are sent either way. Code 31 is the one onStateChange turns into
                    // the home screen.
                    if (!eventManager.getState().isLoggedIn()) {
                        Log.i(TAG, "Do not startDownloadWork because user is not logged in.");
                    } else {
                        WorkManagerHelper.startDownloadWork();
                    }
                    eventManager.notifyChange(31, null);
                    eventManager.notifyChange(43, null);
                }
                , throwable -> {
                    EventChangeManager eventManager = CentrosHealth.getEventChangeManager();
                    // On failure only event 42 is sent, and this activity's onStateChange does not
                    // act on it.
                    eventManager.notifyChange(42, null);
                });
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // Marks first login again, opens the home screen and finishes. Any other code is ignored.
        if (eventCode == 31) {
            CentrosHealth.getEventChangeManager().getState().setIsFirstTimeLogin(true);
            Intent intent = new Intent(RecoveryActivity.this, CentrosHomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    private void showAlert(String message) {
        CustomAlertDialog.show(this, getString(R.string.data_recovery), message, getString(R.string.ok),
          (dialog, which) -> getLoginFromDBAsync().subscribe(fromDb -> {
              if(!fromDb){
                  startActivity(new Intent(this, SplashActivity.class));
              }
              finish();
          }));
    }

    private Single<Boolean> getLoginFromDBAsync() {
        // Emits true only for a stored user with the keep_user_login preference set, which
        // defaults to false. In that case it also sets the user, copies this intent's extras and
        // starts the home screen on a fresh task.
        return ApiManager.getInstance().getAuthManager().getUserFromDbAsync().map(user -> {
                    if (user.isPresent()) {
                        CrashLogger.logUserData(user.get());
                        if (CentrosHealth.getUserPreferences().getBoolean("keep_user_login", false)) {
                            CentrosHealth.getEventChangeManager().getState().setUser(user.get());
                            Intent intent = new Intent(RecoveryActivity.this, CentrosHomeActivity.class);
                            if (getIntent().getExtras() != null)
                                intent.putExtras(getIntent().getExtras());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            return true;
                        }
                    }
                    return false;
                }
        );
    }

}
