/*
 * Lets a user change their password by giving the current one and a new one twice, then sends all
 * three with the email from the launching intent to the auth manager. Submitting first checks that
 * the two new entries match and pass AppUtils.validatePassword, and only then calls the API. On
 * success the returned user is stored as logged in, a study and data download starts, and a dialog
 * whose OK button closes the screen appears. Error codes 1002 and 1000 get dedicated messages, and
 * back navigation works only when the intent asks for it.
 */
package com.fenvalia.centroshealth.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This Activity provides user with functionality to update password if user knows the current password
 */
public class UpdatePasswordActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdatePasswordActivity.class);
    private static final String SCREEN_NAME = UpdatePasswordActivity.class.getSimpleName();
    private EditText passwordView, confirmPasswordView, oldPassword;
    private Button submitButton;
    private Button forgotPasswordButton;
    /**
     * Read from the intent's "boolean" extra and false by default, so unless the caller passes
     * true both the back key and the up arrow do nothing.
     */
    private boolean allowBack;
    /**
     * Stays empty unless the intent carries an "email" extra; it is passed to updatePassword
     * exactly as stored.
     */
    private String emailId = "";


    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_update);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        oldPassword = findViewById(R.id.old_password);
        passwordView = findViewById(R.id.password);
        confirmPasswordView = findViewById(R.id.confirm_password);
        // Extras can be null when the screen is started without them, in which case allowBack and
        // emailId keep their defaults.
        if (getIntent() != null && getIntent().getExtras() != null) {
            allowBack = getIntent().getExtras().getBoolean("boolean", false);
            emailId = getIntent().getExtras().getString("email", "");
        }
        submitButton = findViewById(R.id.reset_password);
        submitButton.setOnClickListener(v -> doUpdatePassword());
        forgotPasswordButton = findViewById(R.id.forgot_password);
        forgotPasswordButton.setOnClickListener(v -> goToForgotPassword());

        // Each field gets a watcher holding the other two fields and the submit button, so an edit
        // to any of the three reaches the same button.
        passwordView.addTextChangedListener(new PasswordWatcher(oldPassword, confirmPasswordView, submitButton));
        confirmPasswordView.addTextChangedListener(new PasswordWatcher(oldPassword, passwordView, submitButton));
        oldPassword.addTextChangedListener(new PasswordWatcher(passwordView, confirmPasswordView, submitButton));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.change_password));
            if (allowBack) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * This method will call API to update password if user gives valid password,
     * Otherwise show a dialog accordingly.
     */
    private void doUpdatePassword() {

        LOGGER.debug("{} button tapped of {} screen", submitButton.getText(), SCREEN_NAME);
        submitButton.setEnabled(false);

        // On a mismatch only the two new-password fields are cleared; the current password stays
        // so the user need not retype it.
        if (!passwordView.getText().toString().equals(confirmPasswordView.getText().toString())) {
            passwordView.setText("");
            confirmPasswordView.setText("");
            CustomAlertDialog.show(this, getResources().getString(R.string.passwords_must_match),
                    getString(R.string.ok),
                    (DialogInterface dialog, int which) -> dialog.dismiss());
            return;
        }
        // The criteria check runs after the match check, so it only ever sees a value both new
        // fields agree on.
        if(!AppUtils.validatePassword(passwordView.getText().toString())){
            passwordView.getText().clear();
            confirmPasswordView.getText().clear();
            showErrorDialog(getResources().getString(R.string.password_criteria_mismatch));
            return;
        }
        // The loading view shown here is hidden again at the start of both the success and the
        // error callback.
        showLoadingView(true, null);
        ApiManager.getInstance().getAuthManager().updatePassword(emailId, oldPassword.getText().toString(), passwordView.getText().toString(), new DataLoadListener<User, CentrosError>() {
            @Override
            public void onDataLoad(User user) {

                showLoadingView(false, null);
                CentrosHealth.resetDaysRemaining();

                // The returned user replaces the shared app state's user and the state is marked
                // logged in before the download below starts.
                CentrosHealth.getEventChangeManager().getState().setUser(user);
                CentrosHealth.getEventChangeManager().getState().setLoggedIn(true);

                // The download's outcome is not awaited: successes are ignored, failures are only
                // logged at info level, and the success dialog shows at once.
                ReactiveStudyAndDataDownloader.downloadStudyAndData().subscribe(
                        downloadSucceeds -> {
                        },
                        error -> LOGGER.info("Error during data fetch: {}", error.getMessage())
                );
                showPasswordChangedSuccessfullyDialog();
            }

            @Override
            public void onError(CentrosError error) {
                showLoadingView(false, null);
                // 1002: account locked
                if (error.getCode() == 1002) {
                    showAccountLockedMessage();
                } else {
                    final String errMsg;
                    // 1000: incorrect current password
                    if (error.getCode() == 1000) {
                        errMsg = getString(R.string.incorrect_current_password);
                    } else {
                        errMsg = error.getDisplayMessage();
                    }
                    showErrorDialog(errMsg);
                }
            }
        });
        submitButton.setEnabled(true);
    }

    private void goToForgotPassword() {
        LOGGER.debug("{} button tapped of {} screen", forgotPasswordButton.getText(), SCREEN_NAME);
        // The forgot-password screen opens on top without finishing this one, so returning from it
        // lands back here.
        Intent forget = new Intent(this,ForgotPasswordActivity.class);
        startActivity(forget);
    }

    /**
     * This method will show account locked message to user.
     */
    private void showAccountLockedMessage() {
        String title = getString(R.string.account_locked_error_title);
        String body = getString(R.string.account_locked_error_body);
        // Confirming the locked-account dialog both dismisses it and logs the user out through
        // getLogout.
        CustomAlertDialog.show(this, title, body,
                getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    getLogout();
                });

    }
    @Override
    public void onBackPressed() {
        // When back is not allowed the press is swallowed entirely, so the user cannot leave this
        // screen until the password is changed.
        if (allowBack) {
            super.onBackPressed();
            hideKeyBoard(oldPassword);
            finish();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so the same allowBack gate applies; every item,
        // matched or not, is reported handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Confirming the success dialog finishes the activity, returning the user to the previous
     * screen.
     */
    private void showPasswordChangedSuccessfullyDialog() {
        CustomAlertDialog.show(this, getString(R.string.password_changed_successfully),
                getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
    }
}
