/*
 * Acts as the shared start-up screen. On each start it makes sure the required permissions are
 * granted, then hands control to the subclass through processNextActivity. It also routes the
 * results of the login and registration screens it launches. Permissions go through a
 * PermissionsHandler that calls back permissionsGrantedRunnable, or asks again after a denial.
 * onActivityResult turns a returned action code into the next step: another screen for result, an
 * authManager call, or, once authenticated, loading the user and calling
 * handleOnAuthenticatedResult. The isInProcessOfResultCode flag ties the two paths together, so
 * the onStart that follows a handled result skips the permission check.
 */
package com.fenvalia.centroshealth.splash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.PinVerificationNotRequiredScreen;
import com.fenvalia.centroshealth.WorkManagerHelper;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.login.LoginActivity;
import com.fenvalia.centroshealth.login.RegistrationActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.centroshealth.utils.permissions_handler.PermissionsHandler;
import com.fenvalia.earlylook.R;

import io.reactivex.Single;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses decide where to go once permissions are granted (processNextActivity) and after a
 * successful authentication (handleOnAuthenticatedResult).
 */
abstract class BaseSplashActivity extends BaseLoadingActivity implements PinVerificationNotRequiredScreen {

    protected static final Logger LOGGER = LoggerFactory.getLogger(SplashActivity.class);

    private static final String TAG = BaseSplashActivity.class.getSimpleName();
    private PermissionsHandler permissionsHandler;
    /**
     * Set when onActivityResult handles an OK result that carries data. The next onStart clears it
     * and returns early, so no new handler is built and processNextActivity does not run again
     * while that result is being acted on.
     */
    private boolean isInProcessOfResultCode;

    abstract void processNextActivity();

    abstract void handleOnAuthenticatedResult();

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Relies on the handler built in onStart, which answers through the granted and denied
        // runnables below.
        permissionsHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void create(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_splash);

        WorkManagerHelper.startLogStashWork();
        // authManager is inherited; assigning it here makes it available to onActivityResult and
        // processAuthenticatedResult.
        this.authManager = CentrosHealth.getAppContext().getAuthManager();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isInProcessOfResultCode) {
            isInProcessOfResultCode = false;
            return;
        }
        // A fresh handler is built on every start that is not returning from a handled result.
        permissionsHandler = new PermissionsHandler(
                this,
                PermissionsHandler.REQUIRED_PERMISSIONS,
                R.string.permissions_required_request_message,
                permissionsGrantedRunnable,
                permissionsDeniedRunnable,
                false,
                null);
        // When the application already reports the permissions as granted, the next step runs at
        // once and no request is shown.
        if (CentrosApplication.isRequiredPermissionsGranted()) {
            permissionsGrantedRunnable.run();
        } else {
            permissionsHandler.checkPermissions();
        }
    }

    /**
     * Called once the permissions are granted, then calls processNextActivity to dispatch to next activity
     */
    private Runnable permissionsGrantedRunnable = () -> {
        // Posts event 301 to the event change manager's listeners before the subclass dispatches.
        CentrosHealth.getEventChangeManager().notifyChange(301, null);
        processNextActivity();
    };

    /**
     * A denial is never accepted here: each one schedules another check 100 ms later, so the
     * splash keeps asking until the granted runnable runs.
     */
    private Runnable permissionsDeniedRunnable = new Runnable() {
        @Override
        public void run() {
            // Ask for the permissions again after a short delay
            new Handler().postDelayed(
                    () -> permissionsHandler.checkPermissions(),
                    100L);
        }
    };

    protected boolean isUserLoggedIn() {
       // The logged-in state comes only from the "keep_user_login" preference, which is false when
       // the key is absent.
       return CentrosHealth.getUserPreferences().getBoolean("keep_user_login", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than OK with data closes the splash screen
        if (resultCode == RESULT_OK && data != null) {
            // Set before dispatching so that the onStart that follows this result returns early.
            isInProcessOfResultCode = true;
            ActionCode actionCode = authManager.getActionCodeFromResult(data);
            // A null action code does nothing beyond setting the flag.
            if (actionCode != null) {
                switch (actionCode) {
                case ACTION_LOGIN:
                        authManager.loginWithPatientId(this);
                        break;

                case ACTION_AUTHENTICATED:
                        processAuthenticatedResult(data, requestCode);
                        break;

                case ACTION_REGISTRATION_EMAIL:                                                     // Authentication: Try Registration with email
                       // Request code 17 sends the registration result back into this same method.
                       dispatchActivityForResult(RegistrationActivity.class, 17, null);
                        break;

                case ACTION_LOGIN_WITH_EMAIL:
                       dispatchLoginActivityForResult(null);
                        break;

                case ACTION_REGISTRATION_CODE:
                        authManager.registerWithPatientId(this);
                        break;

                case ACTION_LOGOUT:
                       logoutReturnToLogin();
                        break;

                default:
                        break;
                }
            }
        } else {
            // A cancelled result, or an OK result without data, closes the splash.
            finish();
        }
    }

    /**
     * Launch the given activity in a new task and finish this one
     */
    protected void dispatchActivity(Class<? extends Activity> className,
                                    String deepLinkQuery) {

        if (deepLinkQuery != null) {
            LOGGER.info("App launched by external url scheme for {} ", deepLinkQuery);
        }
        Intent setIntent = new Intent(this, className);
        // NEW_TASK with CLEAR_TASK, together with finish below, leaves only the target activity in
        // the task.
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (className.equals(CentrosHomeActivity.class)) {
            // The home screen also gets CLEAR_TOP and SINGLE_TOP.
            setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        // Forwards the launching intent's data and extras, so a deep link reaches the target.
        updateIntentWithDataIfExsist(setIntent);
        startActivity(setIntent);
        finish();

   }

    protected void dispatchActivityForResult(Class<? extends Activity> className,
                                             int requestCode,
                                             String deepLinkQuery) {
        if (deepLinkQuery != null) {
            LOGGER.info("App launched by external url scheme for {} ", deepLinkQuery);
        }
        Intent setIntent = new Intent(this, className);
        updateIntentWithDataIfExsist(setIntent);
        // Unlike dispatchActivity, the splash stays open so that onActivityResult receives the
        // result.
        startActivityForResult(setIntent, requestCode);
    }

    protected void dispatchLoginActivityForResult(String deepLinkQuery) {
      dispatchActivityForResult(LoginActivity.class, 16, deepLinkQuery);
    }

    private void processAuthenticatedResult(Intent data, int requestCode) {
        // Request code 6 only marks the state as logged in. Every other code loads the user for
        // the returned patient id first.
        if (requestCode == 6) {
            CentrosHealth.getEventChangeManager().getState().setLoggedIn(true);
            handleOnAuthenticatedResult();
        } else {
            // On success the user is stored and marked logged in. On failure the error is logged
            // and registration with a patient id is started again.
            getUser(data).subscribe(user -> {
                CentrosHealth.getEventChangeManager().getState().setUser(user);
                CentrosHealth.getEventChangeManager().getState().setLoggedIn(true);

                // For these request codes clear a security pin that may exist
                if (requestCode == 2 ||
                        requestCode == 3) {
                    // Only for request codes 2 and 3 is the stored security pin cleared.
                    PreferenceUtils.clearSecurityPin();
                }
                handleOnAuthenticatedResult();
            }, e -> {
                Log.e(TAG, e.getMessage());
                authManager.registerWithPatientId(this);
            });
        }
    }

    private Single<User> getUser(Intent data) {
        // The patient id is null when the extra is missing and is passed on as is.
        String patientId = getAuthPatientId(data);
        return ApiManager.getInstance().getAuthManager().getUser(patientId);
    }

    private String getAuthPatientId(Intent data) {
        String result = null;
        Bundle extras = data.getExtras();
        if (extras != null && extras.containsKey("result_patient_id")) {
            // The extra is read as a Serializable and cast to String.
            result = (String) extras.getSerializable("result_patient_id");
        }
        return result;
    }

    /**
     * Copies the data and extras of the launching intent (e.g. a deep link) into the given intent
     */
    private void updateIntentWithDataIfExsist(Intent intent) {
        Intent previousIntent = getIntent();
        if (previousIntent != null) {
            // Data and extras are copied only when the launching intent has extras; an intent with
            // data but no extras forwards nothing.
            if (previousIntent.getExtras() != null) {
                intent.setData(previousIntent.getData());
                intent.putExtras(previousIntent.getExtras());
            }
        }
    }
}
