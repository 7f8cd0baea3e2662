/*
 * Runs the second step of registration, where the user sets a password. It reads the email, code
 * and patient id from the launching intent. It wires two PasswordWatcher instances so the submit
 * button is enabled only while both password fields are non-empty. On submit it checks that the
 * two entries match and pass AppUtils.validatePassword, then calls registerUser. On success it
 * stores the returned user and logged-in flag in shared state, starts a login without a network
 * call that then navigates, and starts the study and data download. On error it restores the form
 * and shows the server message.
 */
package com.fenvalia.centroshealth.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PasswordActivity extends BaseLoadingActivity {

    private static final String TAG = PasswordActivity.class.getCanonicalName();
    private static final Logger logger = LoggerFactory.getLogger(PasswordActivity.class);
    /**
     * Holds the new password; its text is the value sent to registerUser.
     */
    private EditText passwordView;
    /**
     * Confirmation field; it is only compared with passwordView and is never sent.
     */
    private EditText confirm;
    private String email;
    /**
     * Filled from the "resetToken" extra, under which RegistrationActivity passes the registration
     * code it verified.
     */
    private String code;
    private String patientId;
    Button submitButton;

    @Override
    public void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_password);

        passwordView = findViewById(R.id.password);
        confirm = findViewById(R.id.confirm_password);
        submitButton = findViewById(R.id.register_button);

        Intent intent = getIntent();
        // Without an intent, email, code and patientId stay null and are passed as null to
        // registerUser on submit.
        if (intent == null) {
            Log.e(TAG, "No intent passed to PasswordActivity, this will create issues on submission");
        } else {
            email = intent.getStringExtra("email");
            code = intent.getStringExtra("resetToken");
            patientId = intent.getStringExtra("patientId");
        }

        // A null first argument makes each watcher check only two fields: the one it is attached
        // to and the other one. The button is therefore enabled only while both are non-empty. For
        // example, "abc" and "" leaves it disabled.
        passwordView.addTextChangedListener(new PasswordWatcher(null, confirm, submitButton));
        confirm.addTextChangedListener(new PasswordWatcher(null, passwordView, submitButton));

        // Done on the keyboard submits only when the button is enabled. Returning false leaves the
        // event unconsumed, so the default editor action still runs.
        confirm.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && submitButton.isEnabled()) {
                onPasswordSubmit();
            }
            return false;
        });
        submitButton.setOnClickListener(view -> onPasswordSubmit());
    }

    private void onPasswordSubmit() {

        logger.debug("{} button tapped of {} screen", submitButton.getText(), PasswordActivity.class.getSimpleName());
        if (!passwordView.getText().toString().equals(confirm.getText().toString())) {
            // Clearing both fields fires their watchers with empty text, which disables the button
            // until the user types both passwords again.
            passwordView.getText().clear();
            confirm.getText().clear();
            CustomAlertDialog.show(this, getResources().getString(R.string.passwords_must_match),
                    getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
            return;
        }

        // Validate password before make API call, if validation failed, make user to enter the password again
        if (!AppUtils.validatePassword(passwordView.getText().toString())) {
            passwordView.getText().clear();
            confirm.getText().clear();
            CustomAlertDialog.show(this, getResources()
                            .getString(R.string.password_criteria_mismatch),
                    getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
            return;
        }

        String password = passwordView.getText().toString();
        // The button is disabled and the loading view shown so the request cannot be sent twice;
        // only onError re-enables them.
        submitButton.setEnabled(false);
        showLoadingView(true, null);
        ApiManager.getInstance().getSiteUserManager()
                .registerUser(email, code, patientId, password, new DataLoadListener<User, CentrosError>() {

                    @Override
                    public void onDataLoad(User user) {
                        logger.info("Register step 2 as set password done.");
                        // The user and logged-in flag are written to shared state before the login
                        // observable is subscribed and before any navigation it triggers.
                        CentrosHealth.getEventChangeManager().getState().setUser(user);
                        CentrosHealth.getEventChangeManager().getState().setLoggedIn(true);
                        // Navigation through logInUser runs only when the login observable emits,
                        // and it reuses this activity's launching intent.
                        ApiManager.getInstance().getAuthManager().loginWithoutNetworkCallAsync(user)
                                .subscribe(loggedIn -> CentrosHealth.getLoginNavigationManager()
                                        .logInUser(getIntent(), true));
                        // The download is started alongside login and does not wait for it. Its
                        // result is ignored and its failures are only logged.
                        ReactiveStudyAndDataDownloader.downloadStudyAndData()
                                .subscribe(result -> {
                                }, error -> logger.info("Error during data fetch: {}", error.getMessage()));
                    }

                    @Override
                    public void onError(CentrosError centrosError) {
                        // Restores the button and hides the loading view so the user can retry;
                        // the typed passwords are kept.
                        submitButton.setEnabled(true);
                        showLoadingView(false, null);
                        CustomAlertDialog.show(PasswordActivity.this, centrosError.getDisplayMessage(),
                                PasswordActivity.this.getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
                    }
                });
    }
}
