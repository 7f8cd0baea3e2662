/*
 * Forwards an incoming intent's extras to SplashActivity in a fresh task. If a questionnaire is
 * open and the intent is marked as coming from a notification, it first asks the user to confirm
 * leaving. Cancelling closes this screen and leaves the questionnaire in place. The screen is
 * exempt from verification itself, but it forces verification on the screen it starts.
 */
package com.fenvalia.centroshealth;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.earlylook.R;

public class ShowNotificationDetailActivity extends Activity implements PinVerificationNotRequiredScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (CentrosHealth.getEventChangeManager().getState().isQuestionActivityRunning()
                && getIntent().getExtras() != null
                && getIntent().getExtras().getBoolean("isFromNotification")) {
            setTheme(android.R.style.Theme_DeviceDefault_Dialog);
            CustomAlertDialog.show(this,
                    getString(R.string.are_you_sure),
                    getString(R.string.lbl_leaving_questionnaire),
                    getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dispatchActivity(SplashActivity.class);
                        }
                    },
                    getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }
            );
        } else {
            dispatchActivity(SplashActivity.class);
        }
    }

    private void dispatchActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        // CLEAR_TASK together with NEW_TASK empties the existing task before SplashActivity starts
        // in it, replacing the questionnaire and this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }

        // Moving the task back and setting forceToShowPin before the start means the next started
        // screen that needs verification runs it, even though the app never went to the
        // background.
        moveTaskToBack(true);
        PinVerificationLifecycleTracker.forceToShowPin();
        startActivity(intent);
    }
}
