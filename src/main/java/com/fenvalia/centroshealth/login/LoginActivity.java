/*
 * Login screen that checks for non-empty credentials, calls loginAndInsertUser, and on success
 * stores the user in the shared EventState before handing off to the login navigation manager.
 * create wires the views, registers this activity as an EventChangeListener (removed again in
 * onDestroy), sends intents whose data contains "resetpassword" on to ResetPasswordActivity, and
 * applies the site-based layout. In site-based mode a resync button flushes the offline request
 * queue. While unsynced data remains, the credential fields and login button are disabled;
 * onDrainOfflineQueueFinished and onStateChange refresh that state and report the sync result.
 * While the welcome-screen preference is still set, the current study is fetched before navigating
 * on.
 */
package com.fenvalia.centroshealth.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.PinVerificationNotRequiredScreen;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginActivity extends BaseLoadingActivity implements EventChangeListener, PinVerificationNotRequiredScreen {
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginActivity.class);

    private EditText loginUsername;
    private EditText loginPassword;

    private Button forgotPassword;
    private ImageButton showPasswordBtn;
    /**
     * Starts false with the password masked, so the first tap of the eye button reveals it.
     */
    private boolean isPasswordShown;
    /**
     * Together with selectionEnd, holds the password field's selection while onShowPasswordClick
     * swaps its transformation method.
     */
    private int selectionStart;
    private int selectionEnd;
    private Button loginBtn;


    private Button registerButton;

    private ImageButton loginResyncButton;
    private LinearLayout middleLayout;

    /**
     * Set when a resync finds a flush already running; onStateChange then shows the success dialog
     * on the next sync event and clears the flag.
     */
    private volatile boolean showSuccessMessageWhenOfflineQueueDrainFinished;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.login_layout);
        CentrosHealth.getEventChangeManager().registerListener(this);

        loginBtn = (Button) findViewById(R.id.login_btn);
        forgotPassword = (Button) findViewById(R.id.forgot_password);
        showPasswordBtn = (ImageButton) findViewById(R.id.show_password_button);
        middleLayout = (LinearLayout) findViewById(R.id.login_middle_layout);
        registerButton = (Button) findViewById(R.id.register);


        loginUsername = (EditText) findViewById(R.id.login_username);
        loginPassword = (EditText) findViewById(R.id.login_password);
        loginResyncButton = (ImageButton) findViewById(R.id.login_resync_button);


        TextView versionLabelTextView = findViewById(R.id.version);
        // Joins the trimmed version label and the literal "2.19" with a single space.
        String version = String.format("%s %s", getString(R.string.version).trim(), "2.19");

        versionLabelTextView.setText(version);

        setTitle(getString(R.string.centroshome_login));


        loginPassword
                .setOnEditorActionListener((v, actionId, event) -> {
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_DOWN)
                            || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        logDataToSplunk(loginBtn.getText().toString());
                        doLogin();
                    }
                    return false;
                });

        Intent intent = getIntent();
        // Only the full data string is searched for the substring. The same intent is reused with
        // its class replaced, so its data reaches ResetPasswordActivity, and the flags clear the
        // existing task. The rest of create still runs afterwards.
        if (intent != null && intent.getData() != null && intent.getData().toString().contains("resetpassword")) {
            // opened from a reset-password link
            intent.setClass(this, ResetPasswordActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // Sets the login button's initial state from whatever the fields hold at creation.
        updateLoginEnabledness();

        setDisplaySiteBased();
        // Runs after the button and fields are set up so that, in site-based mode, pending
        // unsynced data can override their enabled state.
        checkSyncDataDisplayIfSiteBased();

        forgotPassword.setMovementMethod(LinkMovementMethod.getInstance());
        forgotPassword.setOnClickListener(v -> {
            logDataToSplunk(forgotPassword.getText().toString());
            startActivity(new Intent(this, ForgotPasswordActivity.class));
        });

        registerButton.setMovementMethod(LinkMovementMethod.getInstance());
        registerButton.setOnClickListener(v -> {
            logDataToSplunk(registerButton.getText().toString());
            authManager.navigateToActivityByActionCode(this, ActionCode.ACTION_REGISTRATION_EMAIL);
        });

        setTextWatcher();
        loginBtn.setOnClickListener(v -> {
            logDataToSplunk(loginBtn.getText().toString());
            doLogin();
        });

        final View loginWithPatientIDButton = findViewById(R.id.login_with_patient_id_btn);
        loginWithPatientIDButton.setOnClickListener(v -> {
            // Patient-ID login is allowed if patients are registered or the app is site-based;
            // otherwise only an error dialog appears.
            if (authManager.hasRegisteredPatients() || CentrosHealth.isSiteBased()) {
                authManager.navigateToActivityByActionCode(this, ActionCode.ACTION_LOGIN);
            } else {
                showErrorDialog(getString(R.string.register_to_begin_using_engage));
            }
        });

        loginResyncButton.setOnClickListener(v -> {
            // Both outcomes of the flush go to onDrainOfflineQueueFinished: success passes null,
            // failure passes the error cast to CentrosError. The subscription is handed to
            // addDisposable.
            showLoadingView(true, "");
            addDisposable(CentrosHealth.getOfflineRequestQueue()
                    .flushQueueReactive()
                    .compose(RxConcurrencyUtils.applySingleIoMain())
                    .subscribe(finished -> {
                                onDrainOfflineQueueFinished(null);
                            },
                            error -> {
                                onDrainOfflineQueueFinished((CentrosError) error);
                            }));

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerListener call in create, so a destroyed activity receives no more
        // state events.
        CentrosHealth.getEventChangeManager().unRegisterListener(this);
    }

    /**
     * A null error means success. A no-network error or any other error picks a failure message.
     * The "already flushing" message returns early with the loading view still shown, and only
     * sets the flag, so onStateChange reports the result once the running flush ends.
     */
    private void onDrainOfflineQueueFinished(@Nullable final CentrosError error) {
        String message = getString(R.string.sync_successful);

        if (error != null) {
            if (error.isType(CentrosError.ErrorType.API_NO_NETWORK)) {
                message = getString(R.string.sync_fail_no_internet);
            } else if ("Offline queue is already flushing".equals(error.getMessage())) {
                showSuccessMessageWhenOfflineQueueDrainFinished = true;
                return;
            } else {
                message = getString(R.string.sync_fail_data_error);
            }
        }

        showLoadingView(false, "...");
        showErrorDialog(message);
        checkSyncDataDisplayIfSiteBased();
    }


    /**
     * Swaps between the masked and plain transformation and the matching eye icon, saving the
     * selection first and restoring it afterwards so the caret keeps its place. The flag flips
     * only after the swap.
     */
    public void onShowPasswordClick(View view) {
        saveCursorPosition(loginPassword);
        if (isPasswordShown) {
            loginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordBtn.setImageDrawable(getResources().getDrawable(R.drawable.eye_on));
        } else {
            loginPassword.setTransformationMethod(null);
            showPasswordBtn.setImageDrawable(getResources().getDrawable(R.drawable.eye_off));
        }
        restoreCursorPosition(loginPassword);
        isPasswordShown = !isPasswordShown;
    }

    private void saveCursorPosition(EditText editText) {
        selectionStart = editText.getSelectionStart();
        selectionEnd = editText.getSelectionEnd();
    }

    private void restoreCursorPosition(EditText editText) {
        editText.setSelection(selectionStart, selectionEnd);
    }

    /**
     * One watcher instance serves both fields, so an edit in either one re-evaluates the login
     * button.
     */
    private void setTextWatcher() {
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateLoginEnabledness();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        this.loginUsername.addTextChangedListener(watcher);
        this.loginPassword.addTextChangedListener(watcher);
    }

    /**
     * Enables login only when both trimmed fields have text; a password of only spaces keeps it
     * disabled.
     */
    public void updateLoginEnabledness() {
        if (loginPassword.getText().toString().trim().length() > 0
                && loginUsername.getText().toString().trim().length() > 0) {
            loginBtn.setEnabled(true);
        } else {
            loginBtn.setEnabled(false);
        }
    }

    private void doLogin() {
        // The start time is taken before validation and the request, so the reported timing covers
        // the whole network round trip.
        long taskStartTime = System.currentTimeMillis();

        // Checks the raw text, not trimmed; an empty field returns quietly without a loading view
        // or message.
        if (TextUtils.isEmpty(loginUsername.getText()) ||
                TextUtils.isEmpty(loginPassword.getText())) return;

        // show a loading screen
        showLoadingView(true, getString(R.string.authenticating_user));
        EventState eventstate = CentrosHealth.getEventChangeManager().getState();
        // The first-time-login flag is set before the request, whatever its result turns out to
        // be.
        eventstate.setIsFirstTimeLogin(true);
        ApiManager.getInstance().getAuthManager().loginAndInsertUser(this.loginUsername.getText().toString().trim(), this.loginPassword.getText()
                .toString().trim(), true, new DataLoadListener<User, CentrosError>() {
            @Override
            public void onDataLoad(User user) {
                LOGGER.info("User login Successful.");
                eventstate.setUser(user);
                eventstate.setLoggedIn(true);

                // Either result of the study fetch goes on to loginUser, so a failed fetch does
                // not block login; on success the study is stored first.
                if (isNeedNavigateToOnBoardingScreen()) {
                    addDisposable(ReactiveStudyAndDataDownloader
                            .fetchStudyWithRecalculate(user)
                            .subscribe(
                                    study -> {
                                        CentrosHealth.getEventChangeManager().getState().setCurrentStudy(study);
                                        loginUser();
                                    },
                                    error -> loginUser()));
                } else {
                    loginUser();
                }
                // Runs right after the fetch is started, not after it completes, so the timing
                // excludes the study download.
                sendPatientLoginTimeToGoogleAnalytics(taskStartTime);
            }

            @Override
            public void onError(CentrosError CentrosError) {
                showLoadingView(false, null);
                // Hides the loading view, then passes the untrimmed username so a password-expired
                // dialog can carry it on.
                LoginFailHandler.handle(LoginActivity.this, CentrosError, loginUsername.getText().toString());
            }

        });
    }

    private void sendPatientLoginTimeToGoogleAnalytics(long taskStartTime) {
        long timingTaken = System.currentTimeMillis() - taskStartTime;
        // Elapsed milliseconds are sent with category "UI" and label "Login".
        Analytics.getInstance().sendUserTiming(timingTaken, "UI", "Login");
    }

    private void setDisplaySiteBased() {
        // INVISIBLE keeps the space these views take in the layout. Site-based mode hides the
        // account links and shows the resync button; otherwise it is the other way round.
        int visibility = CentrosHealth.isSiteBased() ? View.INVISIBLE : View.VISIBLE;
        forgotPassword.setVisibility(visibility);
        middleLayout.setVisibility(visibility);
        registerButton.setVisibility(visibility);

        int syncButtonVisibility = CentrosHealth.isSiteBased() ? View.VISIBLE : View.INVISIBLE;
        loginResyncButton.setVisibility(syncButtonVisibility);
    }

    /**
     * Acts only in site-based mode. Unsynced data gives an opaque alert icon, enables resync and
     * locks the login controls. No pending data gives a half-transparent icon, disables resync and
     * enables the login button and both fields.
     */
    private void checkSyncDataDisplayIfSiteBased() {
        if (CentrosHealth.isSiteBased()) {
            final int dataDrawableId;
            final boolean isHasUnsyncedData =
                    CentrosHealth.getRequestQueue().hasUnsyncedData();
            final float alpha;
            if (isHasUnsyncedData) {
                alpha = 1.0f;
                dataDrawableId = R.drawable.refresh_data_alert;
            } else {
                alpha = 0.5f;
                dataDrawableId = R.drawable.refresh_data;
            }


            loginResyncButton.setAlpha(alpha);

            Drawable drawable =
                    getResources().getDrawable(dataDrawableId);
            loginResyncButton.setBackground(drawable);
            loginResyncButton.setEnabled(isHasUnsyncedData);
            loginBtn.setEnabled(!isHasUnsyncedData);
            loginUsername.setEnabled(!isHasUnsyncedData);
            loginPassword.setEnabled(!isHasUnsyncedData);
        }
    }

    @Override
    public void onStateChange(EventState state, int eventCode, String message) {
        // 133: offline queue sync state changed
        if (eventCode == 133) {
            // The loading view is hidden whether or not this activity started the sync.
            showLoadingView(false, "...");
            if (showSuccessMessageWhenOfflineQueueDrainFinished) {
                showErrorDialog(getString(R.string.sync_successful));
                showSuccessMessageWhenOfflineQueueDrainFinished = false;
            }
            checkSyncDataDisplayIfSiteBased();
        }
    }

    private void logDataToSplunk(String s) {
        // Only writes a debug line through SLF4J naming the tapped button's text and this screen.
        LOGGER.debug("{} button tapped of {} screen", s, LoginActivity.class.getSimpleName());
    }


    /**
     * Whether the onboarding (welcome) screen still has to be shown.
     */
    private boolean isNeedNavigateToOnBoardingScreen() {
        // When the preference has never been written, it defaults to true, so a first login counts
        // as needing onboarding.
        return CentrosHealth.getUserPreferences().getBoolean("showWelcomeScreen", true);
    }

    private void loginUser() {
        // Passes this activity's launching intent and Boolean.FALSE on to the navigation manager.
        CentrosHealth.getLoginNavigationManager().logInUser(getIntent(), Boolean.FALSE);
    }
}
