/*
 * Shows a notification as a dialog-styled activity and tracks, in static fields shared by all
 * instances, whether one is open or was recently confirmed. OK stores true through
 * PreferenceUtils.setTaskNotificationApi, restarts the app at SplashActivity in a fresh task
 * carrying every extra, and records the launch time. Cancel stores false and only finishes.
 * isNotificationInProgress combines both static fields into one answer.
 */
package com.fenvalia.centroshealth.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenvalia.centroshealth.PinVerificationNotRequiredScreen;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import java.util.Date;

/**
 * Shows a dialog built from the 'dialogTitle' and 'dialogText' intent extras. On confirmation, all
 * intent extras are passed on to the splash activity.
 */
public class NotificationDialogActivity extends Activity implements PinVerificationNotRequiredScreen {
    /**
     * Set when OK launches the splash screen. isNotificationInProgress counts the following 60
     * seconds as still in progress.
     */
    private static Date lastNotificationActivityStartTime;
    /**
     * True from onCreate until a button is pressed. It is static, so it reflects the most recent
     * dialog of any instance, and it stays true if the activity ends without a button press.
     */
    private static boolean notificationDialogIsActive;

    private String dialogTitle;
    private String dialogContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // If the intent has no extras, the title and content stay null.
            dialogTitle = extras.getString("dialogTitle");
            dialogContent = extras.getString("dialogText");
        }
        notificationDialogIsActive = true;
        CustomAlertDialog.show(this, dialogTitle, dialogContent, getString(R.string
                        .ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferenceUtils.setTaskNotificationApi(true);
                        Intent intent = new Intent(NotificationDialogActivity.this,
                                SplashActivity.class);
                        // NEW_TASK combined with CLEAR_TASK discards the existing task, so the app
                        // starts again from the splash screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent
                                .FLAG_ACTIVITY_CLEAR_TASK);
                        // Every extra is forwarded, dialogTitle and dialogText included.
                        if (getIntent().getExtras() != null) {
                            intent.putExtras(getIntent().getExtras());
                        }
                        startActivity(intent);
                        // Recorded right after startActivity, so the one-minute window starts at
                        // launch.
                        lastNotificationActivityStartTime = new Date();
                        NotificationDialogActivity.this.finish();
                        notificationDialogIsActive = false;
                    }
                }, getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferenceUtils.setTaskNotificationApi(false);
                        NotificationDialogActivity.this.finish();
                        notificationDialogIsActive = false;
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * For example, if OK is pressed at 10:00:00, this returns true until 10:01:00 and false
     * afterwards. While a dialog is open, it returns true regardless of time.
     */
    public static boolean isNotificationInProgress() {
        if (notificationDialogIsActive) {
            return true;
        } else if (lastNotificationActivityStartTime != null) {
            // A notification started less than one minute ago still counts as in progress, so the
            // started activity has time to come up.
            Date allowedNotificationTime = new Date(lastNotificationActivityStartTime.getTime() +
                    60*1000);
            Date now = new Date();
            return now.before(allowedNotificationTime);
        } else {
            return false;
        }
    }
}
