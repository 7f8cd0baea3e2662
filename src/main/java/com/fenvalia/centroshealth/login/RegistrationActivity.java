/*
 * Runs the first step of registration: the user enters an email, a registration code and a patient
 * id. Each field has a Validator that records whether that field is valid and re-evaluates all
 * fields, so the submit button is enabled only when all three are valid. onResume can pre-fill the
 * code and email from a link's query parameters. Submit calls verifyUser; on success it opens
 * PasswordActivity with the three values and reports the elapsed time. Two other buttons navigate
 * to the email login flow or the registration-code flow by action code.
 */
package com.fenvalia.centroshealth.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.PinVerificationNotRequiredScreen;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationActivity extends BaseLoadingActivity implements PinVerificationNotRequiredScreen {

    private static final Logger LOGGER = LoggerFactory.getLogger(RegistrationActivity.class);
    private EditText emailView;
    private EditText patientIdView;
    private EditText codeView;
    /**
     * Every validator that decides the button state; a field that was never edited counts as
     * invalid because its flag starts false.
     */
    List<Validator> validators = new ArrayList<>();

    private Validator emailValidator = new Validator() {
        @Override
        public boolean isFieldValid(CharSequence s) {
            // matches() requires the whole text to fit the email pattern, not just a part of it.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(s).matches();
        }
    };

    private Validator codeValidator = new Validator() {
        @Override
        public boolean isFieldValid(CharSequence s) {
            // Any non-empty text passes, including text that is only spaces.
            return s.length() > 0;
        }
    };

    private Validator patientIdValidator = new Validator() {
        @Override
        public boolean isFieldValid(CharSequence s) {
            return s.length() > 0;
        }
    };
    Button submitButton;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.activity_registration);

        emailView = findViewById(R.id.email);
        codeView = findViewById(R.id.registration_code);
        patientIdView = findViewById(R.id.patient_id);
        submitButton = findViewById(R.id.register_button);

        // Each validator is both listed and attached to its field. A listed validator that is
        // never attached would stay false and keep the button disabled forever.
        validators.add(emailValidator);
        emailView.addTextChangedListener(emailValidator);
        validators.add(codeValidator);
        codeView.addTextChangedListener(codeValidator);
        validators.add(patientIdValidator);
        patientIdView.addTextChangedListener(patientIdValidator);

        submitButton.setOnClickListener(view -> {
            LOGGER.debug("{} button tapped of {} screen", submitButton.getText(), PasswordActivity.class.getSimpleName());
            actionSubmit();
        });

        // Done on the last field submits only when the button is enabled. Returning false lets the
        // default editor action run.
        patientIdView.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && submitButton.isEnabled()) {
                actionSubmit();
            }
            return false;
        });

        Button button = findViewById(R.id.login_button);
        button.setOnClickListener(view -> {
            LOGGER.debug("{} button tapped of {} screen", button.getText(), PasswordActivity.class.getSimpleName());
            authManager.navigateToActivityByActionCode(RegistrationActivity.this, ActionCode.ACTION_LOGIN_WITH_EMAIL);
        });

        findViewById(R.id.registration_with_patient_id_btn).setOnClickListener(view -> {
            authManager.navigateToActivityByActionCode(RegistrationActivity.this, ActionCode.ACTION_REGISTRATION_CODE);
        });

        Analytics.trackScreen("Registration Screen");
    }

    /**
     * This runs on every resume, so link values are written back into the fields each time the
     * screen returns to the foreground. Each setText fires that field's validator.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            // Literal plus signs are escaped before parsing so getQueryParameter returns them as
            // plus signs rather than spaces. For example, a token "ab+cd" becomes "ab%2Bcd" in the
            // URI and decodes back to "ab+cd".
            String dataQuery = intent.getData().toString().replaceAll("\\+", "%2B");
            Uri data = Uri.parse(dataQuery);
            String email = data.getQueryParameter("email");
            String token = data.getQueryParameter("token");

            // A missing or empty parameter leaves the field as it is.
            if (!TextUtils.isEmpty(token)) {
                codeView.setText(token);
            }

            if (!TextUtils.isEmpty(email)) {
                emailView.setText(email);
            }
        }
    }

    public void updateBasedOnValidity() {
        submitButton.setEnabled(validateEverything());
    }

    /**
     * Uses non-short-circuit & so every validator is read. The result is true only if all are
     * valid, and true for an empty list.
     */
    private boolean validateEverything() {
        boolean result = true;
        for (Validator validator : validators) {
            result = result & validator.isValid();
        }
        return result;
    }

    /**
     * Inner (non-static) class so onTextChanged can call the activity's updateBasedOnValidity.
     */
    abstract class Validator implements TextWatcher {

        private boolean valid;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Nothing to do, to override
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The flag is stored before the update so validateEverything sees this field's new
            // state.
            this.valid = isFieldValid(s);
            updateBasedOnValidity();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Nothing to do, to override
        }

        public boolean isValid() {
            return valid;
        }

        public abstract boolean isFieldValid(CharSequence s);
    }

    private void actionSubmit() {

        // Timing starts at submit and is reported only from the success callback.
        final long startTime = System.currentTimeMillis();
        final String email = emailView.getText().toString();
        final String code = codeView.getText().toString();
        final String patientId = patientIdView.getText().toString();
        // Blocks a second submission while verifyUser is pending; both callbacks re-enable it.
        submitButton.setEnabled(false);
        showLoadingView(true, null);
        ApiManager.getInstance().getSiteUserManager()
                .verifyUser(email, code, patientId, new DataLoadListener<Void, CentrosError>() {

                    @Override
                    public void onDataLoad(Void data) {
                        LOGGER.info("Register step 1 successful.");
                        Intent nextIntent = new Intent(RegistrationActivity.this, PasswordActivity.class);
                        nextIntent.putExtra("email", email);
                        // The key names must match the getStringExtra calls in PasswordActivity;
                        // the code is sent under "resetToken".
                        nextIntent.putExtra("resetToken", code);
                        nextIntent.putExtra("patientId", patientId);
                        startActivity(nextIntent);
                        // Re-enabled after starting the next screen so the form works again if the
                        // user comes back.
                        submitButton.setEnabled(true);
                        showLoadingView(false, null);
                        sendPatientRegistrationTimeToGoogleAnalytics(startTime);
                    }

                    @Override
                    public void onError(CentrosError centrosError) {
                        submitButton.setEnabled(true);
                        showLoadingView(false, null);
                        CustomAlertDialog.show(RegistrationActivity.this, centrosError.getDisplayMessage(),
                                RegistrationActivity.this.getString(R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
                    }
                });
    }

    /**
     * Elapsed milliseconds from tap to successful verification, for example 1500 if the callback
     * arrives 1.5 s after submit.
     */
    private void sendPatientRegistrationTimeToGoogleAnalytics(long startTime) {
        long userTime = System.currentTimeMillis() - startTime;
        Analytics.getInstance().sendUserTiming(userTime, "UI", "RegisterPatient");
    }
}
