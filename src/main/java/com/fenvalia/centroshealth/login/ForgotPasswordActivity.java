/*
 * Collects an email address, checks its format and asks the auth manager to send a password-reset
 * mail, then leads on to ResetPasswordActivity. create wires the views: a text watcher keeps the
 * submit button enabled and blue only while the trimmed field has text, and both that button and
 * the keyboard's done or Enter action go through doForgotPassword. An address that fails
 * AppUtils.isValidEmail gets a dialog and no request. A valid one shows the loading view and calls
 * forgotPassword; on success, showMessage's OK button hides the keyboard and opens
 * ResetPasswordActivity with the address as the "email" extra. A second button opens
 * ResetPasswordActivity directly, with no extra.
 */
package com.fenvalia.centroshealth.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.PinVerificationNotRequiredScreen;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForgotPasswordActivity extends BaseLoadingActivity implements View.OnTouchListener, PinVerificationNotRequiredScreen {
    private static final Logger logger = LoggerFactory.getLogger(LoginActivity.class);
    private EditText userName;
    private ScrollView scrollViewForget;
    private Button submitBtn;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.forgot_password_layout);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which maps
        // it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.forgot_password_button));
        scrollViewForget = (ScrollView) findViewById(R.id.scrollViewForget);
        // Every touch on the scroll view runs onTouch, which scrolls the form down and moves focus
        // to the email field.
        scrollViewForget.setOnTouchListener(this);
        userName = (EditText) findViewById(R.id.login_username);
        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either a hardware Enter key-down or the IME done action; event is null
                // for plain IME actions, hence the null check before reading its key code.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    doForgotPassword();
                }
                // Returning false leaves the action unconsumed, so the framework's default editor
                // handling still runs after the request starts.
                return false;
            }
        });
        //show keyboard too
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(userName, InputMethodManager.SHOW_IMPLICIT);

        submitBtn = findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("{} button tapped of {} screen", submitBtn.getText(), ForgotPasswordActivity.class.getSimpleName());
                doForgotPassword();
            }
        });
        // Starts disabled because the watcher only reacts to later edits; the button stays off
        // until the user types something.
        submitBtn.setEnabled(false);

        Button resetButton = findViewById(R.id.enter_code);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.debug("{} button tapped of {} screen", resetButton.getText(), ForgotPasswordActivity.class.getSimpleName());
                Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        setTextWatcher();
    }

    private void setTextWatcher() {
        this.userName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The text is trimmed, so a field of only spaces counts as empty: the button turns
                // gray and is disabled.
                if (userName.getText().toString().trim().length() > 0) {
                    submitBtn.setEnabled(true);
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.centros_blue));

                } else {
                    submitBtn.setBackgroundColor(getResources().getColor(R.color.centros_gray));
                    submitBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Any item other than home falls through to the base activity's handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Validates the trimmed field and either shows a local dialog or starts the network request;
     * it never does both.
     */
    private void doForgotPassword() {
        // validate the entered mail id
        if (!AppUtils.isValidEmail(userName.getText().toString().trim())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.enter_valid_email));
            builder.setPositiveButton(getString(R.string.ok),
                    null);
            // The dialog's OK button has a null listener, so it only dismisses and the user stays
            // on the form.
            builder.show();
        } else {
            // hit the backend to reset the password
            showLoadingView(true, null);
            // Sends the trimmed address; both callbacks hide the loading view, so it never stays
            // up after the request ends.
            ApiManager.getInstance()
                    .getAuthManager()

                    .forgotPassword(userName.getText().toString().trim(), new DataLoadListener<String, CentrosError>() {
                        @Override
                        public void onDataLoad(String status) {
                            // Logs the untrimmed field text, which can differ from the trimmed
                            // value that was sent.
                            logger.info("Request of forgot password for id {}", userName.getText().toString());
                            showLoadingView(false, null);
                            showMessage();
                        }

                        @Override
                        public void onError(CentrosError CentrosError) {
                            showLoadingView(false, null);
                            // The user sees the error's display message rather than its raw
                            // message.
                            showErrorDialog(CentrosError.getDisplayMessage());

                        }
                    });
        }
    }

    /**
     * Shows the confirmation dialog; navigation happens only when the user taps OK, not when the
     * dialog appears.
     */
    private void showMessage() {
        showLoadingView(false, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.forgot_password_mail_sent));
        builder.setMessage(getString(R.string.check_mail));
        builder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The keyboard is hidden before leaving so it does not stay open over the
                        // next screen.
                        hideKeyBoard();
                        Intent intent = new Intent(ForgotPasswordActivity.this, ResetPasswordActivity.class);
                        // The extra holds the untrimmed field text, unlike the trimmed value
                        // passed to forgotPassword.
                        intent.putExtra("email", userName.getText().toString());
                        startActivity(intent);
                    }
                });
        logger.debug("Pop-up with [ {} ] shown", this.getString(R.string.check_mail));
        builder.show();

    }

    private void hideKeyBoard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(userName.getWindowToken(), 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Runs for every motion event of a gesture, down, move and up alike, so one drag can
        // scroll several times 300 pixels.
        scrollViewForget.scrollBy(0, 300);
        userName.requestFocus();
        // Returning false lets the scroll view go on handling the touch itself.
        return false;
    }
}
