/*
 * Lets a user set a new password using an email, a reset code, a new password and its
 * confirmation. The email comes from an intent extra, and a link's query parameters can then
 * override the email and fill the code. Three PasswordWatchers enable submit only while the code
 * and both password fields are non-empty; the email is checked only on submit. Submit validates
 * the email, matching and password rules, then calls resetPassword. On success a dialog leads to
 * the home screen if the user is logged in, or to the splash screen otherwise.
 */
package com.fenvalia.centroshealth.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.PinVerificationNotRequiredScreen;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResetPasswordActivity extends BaseLoadingActivity implements PinVerificationNotRequiredScreen {

    private static final Logger logger = LoggerFactory.getLogger(ResetPasswordActivity.class);
    private EditText emailView;
    private EditText codeView;
    private EditText passwordView;
    private EditText confirmPasswordView;
    private Button submitButton;

    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password_reset);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        // After setSupportActionBar the toolbar is the action bar, and its Up arrow is handled in
        // onOptionsItemSelected.
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.resetPassword_failed_top));

        codeView = findViewById(R.id.reset_code);
        emailView = findViewById(R.id.email);
        passwordView = findViewById(R.id.password);
        confirmPasswordView = findViewById(R.id.confirm_password);

        // The listener reads submitButton, which is assigned further down. This works because the
        // listener can only fire after create has finished.
        confirmPasswordView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && submitButton.isEnabled()) {
                doResetPassword();
            }
            return false;
        });

        Intent intent = getIntent();
        //Set the email passed through intent
        if (intent != null) {
            String email = intent.getStringExtra("email");
            if (email != null) {
                emailView.setText(email);
            }
        }

        // Runs after the extra is applied, so a non-empty email in the link wins over the extra. A
        // plus sign is escaped to %2B so it survives query decoding instead of becoming a space.
        if (intent != null && intent.getData() != null) {
            String dataQuery = intent.getData().toString().replaceAll("\\+", "%2B");
            Uri data = Uri.parse(dataQuery);
            String email = data.getQueryParameter("email");
            String token = data.getQueryParameter("token");

            if (!TextUtils.isEmpty(token)) {
                codeView.setText(token);
            }

            if (!TextUtils.isEmpty(email)) {
                emailView.setText(email);
            }
        }

        submitButton = findViewById(R.id.reset_password);
        submitButton.setOnClickListener(view -> {
            doResetPassword();
        });

        // Each watcher passes its own field's new text plus the two others it holds, so every
        // change checks code, password and confirmation together. The watchers are attached after
        // the fields are pre-filled, so the pre-fill itself does not change the button state.
        passwordView.addTextChangedListener(new PasswordWatcher(codeView, confirmPasswordView, submitButton));
        confirmPasswordView.addTextChangedListener(new PasswordWatcher(codeView, passwordView, submitButton));
        codeView.addTextChangedListener(new PasswordWatcher(passwordView, confirmPasswordView, submitButton));
        Analytics.trackScreen("ResetPassword Screen");
    }

    private void doResetPassword() {

        logger.debug("{} button tapped of {} screen", submitButton.getText(), ResetPasswordActivity.class.getSimpleName());

        // Validate Email before make API call, if validation failed, make user to enter the valid email id
        if (!AppUtils.isValidEmail(emailView.getText().toString().trim())) {
            // Only the email is cleared; the password fields keep their text.
            emailView.setText("");
            CustomAlertDialog.show(this, getResources().getString(R.string.enter_valid_email),
                    getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            return;
        }

        // check both the entered password checks
        if (!passwordView.getText().toString().equals(confirmPasswordView.getText().toString())) {
            // Clearing both fields fires their watchers and disables the button until both are
            // typed again.
            passwordView.setText("");
            confirmPasswordView.setText("");

            logger.info("Both password doesn't match in reset password.");
            CustomAlertDialog.show(this, getResources().getString(R.string.passwords_must_match),
                    getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            return;
        }

        // Validate password before make API call, if validation failed, make user to enter the password again
        if (!AppUtils.validatePassword(passwordView.getText().toString())) {
            // Clearing here also fires the watchers, so the button is disabled again.
            passwordView.getText().clear();
            confirmPasswordView.getText().clear();

            logger.info("Password requirement doesn't match as: {}", getResources()
                    .getString(R.string.password_criteria_mismatch));
            CustomAlertDialog.show(this, getResources()
                            .getString(R.string.password_criteria_mismatch),
                    getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            return;
        }

        // The button stays disabled during the request; it is re-enabled only in onError.
        submitButton.setEnabled(false);
        showLoadingView(true, null);

        // The fields are read only after every check has passed.
        String email = emailView.getText().toString();
        String code = codeView.getText().toString();
        String password = passwordView.getText().toString();

        ApiManager.getInstance().getSiteUserManager()
                .resetPassword(email, code, password, new DataLoadListener<Void, CentrosError>() {

                    @Override
                    public void onDataLoad(Void data) {
                        logger.info("Reset password successul.");
                        // The dialog's button handler hides the keyboard using the code field's
                        // window token, then routes by login state.
                        CustomAlertDialog.show(ResetPasswordActivity.this, getString(R.string.forgot_password_mail_sent),
                                ResetPasswordActivity.this.getString(R.string.password_successfully_reset),
                                ResetPasswordActivity.this.getString(R.string.ok),
                                (dialogInterface, i) -> {
                                    AppUtils.hideKeyboard(ResetPasswordActivity.this, codeView.getWindowToken());
                                    // A logged-in user goes to the home activity; anyone else goes
                                    // to the splash activity.
                                    if (CentrosHealth.getEventChangeManager().getState().isLoggedIn()) {
                                        goBackToSettings();
                                    } else {
                                        goBackToLoginActivity();
                                    }
                                });
                    }

                    @Override
                    public void onError(CentrosError centrosError) {
                        // Restores the form so the user can correct the input and retry.
                        showLoadingView(false, null);
                        submitButton.setEnabled(true);

                        CustomAlertDialog.show(ResetPasswordActivity.this, centrosError.getDisplayMessage(),
                                getString(R.string.ok), (dialogInterface, i) -> {
                                    dialogInterface.dismiss();
                                });
                    }
                });
    }

    private void goBackToLoginActivity() {
        Intent intent = new Intent(ResetPasswordActivity.this, SplashActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if the splash activity is already in the task, the
        // activities above it are finished and that instance receives the intent instead of a new
        // one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void goBackToSettings() {
        Intent intent = new Intent(ResetPasswordActivity.this, CentrosHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void hideKeyBoard() {
        // Uses whichever view has focus; if none does, nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up hides the keyboard and then finishes this screen; any other item goes to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                hideKeyBoard();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
