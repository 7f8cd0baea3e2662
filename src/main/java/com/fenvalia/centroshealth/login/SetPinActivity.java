/*
 * Creates a PIN in two passes over the same hidden EditText. The pinText watcher fills newPin
 * until it reports valid; 250 ms later showConfirmPasswordScreen clears the field and retitles the
 * screen, and further input then fills confirmationPin. When the confirmation is complete it is
 * compared with newPin: a match stores it with PreferenceUtils.setSecurityPin and calls
 * showCentrosHome, while a mismatch discards both Pins and shows a dialog whose OK restores the
 * first-pass title. showCentrosHome is also reached from the skip or cancel menu item and from
 * back in back-fragment mode, and it picks the next screen from the site-based flag, preferences
 * and intent extras before finishing.
 */
package com.fenvalia.centroshealth.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.splash.PatientOnboardingActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetPinActivity extends BaseActivity {

    private static final Logger logger = LoggerFactory.getLogger(SetPinActivity.class);
    private static final int MENU_CANCEL = 1;
    private static final int MENU_LOGOUT = 2;
    private EditText invisibleEdit;
    private TextView[] pin;
    private Pin newPin;
    private TextView recommended;
    private TextView title;
    private Pin confirmationPin;
    /**
     * True only while clearAllText runs, so the watcher ignores the callbacks that setText("")
     * fires synchronously.
     */
    private boolean isClearMode;
    private boolean isKeyboardShowing;
    /**
     * Set from the ShowBackFragmentInPin extra; it enables back navigation and stops
     * showCentrosHome from opening the home screen.
     */
    private boolean isLoadBackFragment;
    /**
     * Set from the isOnBoarding extra; it only changes the cancel menu item's label to skip.
     */
    private boolean isOnBoarding;
    private AlertDialog pinMismatchDialog;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.set_pin_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Button logout = findViewById(R.id.verify_pin_logout);

        setTitle(getResources().getString(R.string.create_pin_code));

        if (getIntent().getExtras() != null) {
            isLoadBackFragment = getIntent().getExtras().getBoolean("ShowBackFragmentInPin", false);
            isOnBoarding = getIntent().getExtras().getBoolean("isOnBoarding", false);
        }

        final View rootView = findViewById(R.id.overallLayout);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int keypadHeightThreshold = dm.heightPixels;
            int keypadHeight = rootView.getRootView().getHeight() - rootView.getHeight();

            // The keyboard counts as open when the root view has lost more than a quarter of the
            // screen height; for example, 600 px of 2000 px gives 0.3.
            if ((float) keypadHeight / keypadHeightThreshold > 0.25f) {
                isKeyboardShowing = true;
            } else {
                isKeyboardShowing = false;
            }
        });

        rootView.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (!isKeyboardShowing) {
                    showKeyboard(invisibleEdit);
                }
            }
            return false;
        });

        invisibleEdit = findViewById(R.id.invisibleEdit);

        invisibleEdit.addTextChangedListener(pinText);

        invisibleEdit.setFocusableInTouchMode(true);
        invisibleEdit.setFocusable(true);
        invisibleEdit.requestFocus();

        pin = new TextView[4];
        pin[0] = findViewById(R.id.pin1);
        pin[1] = findViewById(R.id.pin2);
        pin[2] = findViewById(R.id.pin3);
        pin[3] = findViewById(R.id.pin4);

        title = findViewById(com.shockwave.pdfium.R.id.title);
        // Site-based users get their own setup title and an empty recommendation text.
        title.setText(getString((CentrosHealth.isSiteBased()) ? R.string.sitebased_pin_setup : R.string.create_pin_code_intro));

        recommended = findViewById(R.id.recommended);
        recommended.setText((CentrosHealth.isSiteBased()) ? "" : getString(R.string.recommended));

        logout.setVisibility(View.GONE);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    private void restoreState(Bundle savedInstanceState) {

        // Both Pins are saved as Parcelables, so this restore depends on Pin staying Parcelable.
        newPin = savedInstanceState.getParcelable("NEW_PIN");

        confirmationPin = savedInstanceState.getParcelable("CONFIRMATION_PIN");

        // A complete first PIN means the user was in the confirmation pass, so that screen is
        // rebuilt.
        if (newPin != null && newPin.isValid()) {
            showConfirmPasswordScreen();
        }

        boolean showPinMismatchDialog = savedInstanceState.getBoolean("SHOW_PIN_MISMATCH_DIALOG");

        if (showPinMismatchDialog) {
            showPasswordMismatchDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("NEW_PIN", newPin);
        outState.putParcelable("CONFIRMATION_PIN", confirmationPin);
        // Only a dialog still on screen is flagged to be shown again.
        boolean showPinMismatchDialog = pinMismatchDialog != null && pinMismatchDialog.isShowing();
        outState.putBoolean("SHOW_PIN_MISMATCH_DIALOG", showPinMismatchDialog);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isKeyboardShowing) {
            // The keyboard request is delayed 100 ms through the inherited handler instead of
            // being made directly during resume.
            handler.postDelayed(() -> showKeyboard(invisibleEdit), 100);
        }
    }

    @Override
    public void onBackPressed() {
        // While the keyboard is up, back is swallowed; with the keyboard hidden, back leaves the
        // screen only in back-fragment mode, through showCentrosHome.
        if (isKeyboardShowing) {
            return;
        }
        if (isLoadBackFragment) {
            showCentrosHome();
        }
    }

    private void showConfirmPasswordScreen() {
        // Clearing in clear mode empties the field without feeding the watcher, so confirmation
        // input starts from an empty string.
        clearAllText();
        resetBackground();
        title.setText(getString(R.string.re_enter_pin_code));
        // INVISIBLE keeps the view's space, so the layout does not shift between passes.
        recommended.setVisibility(View.INVISIBLE);
    }

    private void clearAllText() {
        isClearMode = true;
        invisibleEdit.setText("");
        isClearMode = false;
    }

    private void resetBackground() {
        for (TextView aPin : pin) {
            aPin.setBackgroundResource(android.R.color.transparent);
        }
    }

    private void setPinCircles(int pinLength) {
        int id = 1;
        for (TextView aPin : pin) {
            if (id <= pinLength) {
                aPin.setBackgroundResource(R.drawable.round_corner_filled);
            } else {
                aPin.setBackgroundResource(android.R.color.transparent);
            }
            id++;
        }
    }

    TextWatcher pinText = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isClearMode) {
                return;
            }

            // A complete newPin sends every change to the confirmation pass; otherwise the text
            // still belongs to the first pass.
            if (newPin != null && newPin.isValid()) {

                confirmationPin = new Pin(s.toString());

                setPinCircles(confirmationPin.length());

                if (confirmationPin.isValid()) {
                    // The Pins are compared with Pin.equals; on a mismatch both are nulled, so the
                    // next digits start a new first pass.
                    if (!newPin.equals(confirmationPin)) {
                        clearAllText();
                        // Reset PIN as null.
                        confirmationPin = null;
                        newPin = null;
                        resetBackground();

                        logger.info("PIN doesn't match");
                        showPasswordMismatchDialog();

                    } else {

                        logger.info("PIN set successfully.");
                        // Only a matching confirmation is stored; skip and cancel reach
                        // showCentrosHome without storing anything.
                        PreferenceUtils.setSecurityPin(confirmationPin.getValue());

                        showCentrosHome();
                    }

                }

            } else {

                newPin = new Pin(s.toString());

                setPinCircles(newPin.length());

                if (newPin.isValid()) {
                    // The switch to the confirmation pass comes 250 ms later, so the filled
                    // circles stay on screen that long before resetBackground clears them.
                    handler.postDelayed(SetPinActivity.this::showConfirmPasswordScreen, 250);
                }

            }

        }
    };

    private void showPasswordMismatchDialog() {
        pinMismatchDialog = CustomAlertDialog.show(this,
                getString(R.string.pin_code_does_not_match),
                getString(R.string.ok),
                (dialog, which) -> {
                    // Restores the first-pass title and recommendation text, because newPin was
                    // discarded and the next entry starts a new first PIN.
                    title.setText(getString((CentrosHealth.isSiteBased()) ? R.string.sitebased_pin_setup : R.string.create_pin_code_intro));
                    recommended.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                    showKeyboard(invisibleEdit);
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Users who are not site-based get one item with the MENU_CANCEL id, labelled skip during
        // onboarding and cancel otherwise; site-based users get logout instead.
        if (!CentrosHealth.isSiteBased()) {
            if (isOnBoarding) {
                menu.add(0, MENU_CANCEL, 0, R.string.skip)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            } else {
                menu.add(0, MENU_CANCEL, 0, R.string.cancel)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        } else {
            menu.add(0, MENU_LOGOUT, 0, R.string.title_logout)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CANCEL:
                logger.info("User skip set PIN.");
                showCentrosHome();
                return true;
            case MENU_LOGOUT:
                logger.info("User clicks on OK button in alert.");
                doLogoutConfirm();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showCentrosHome() {

        hideKeyBoard(invisibleEdit);

        // For site-based users these four flags are written as false first; because
        // showWelcomeScreen is among them, the check below skips onboarding unless the
        // from_registration extra is present.
        if (CentrosHealth.isSiteBased()) {
            CentrosHealth.getUserPreferences().edit().putBoolean("pushNotificationKey", false).apply();
            CentrosHealth.getUserPreferences().edit().putBoolean("calNotificationKey", false).apply();
            CentrosHealth.getUserPreferences().edit().putBoolean("showWelcomeScreen", false).apply();
            CentrosHealth.getUserPreferences().edit().putBoolean("smsNotificatonKey", false).apply();
        }

        Intent intent = null;

        // showWelcomeScreen defaults to true when unset, so a first run that is not site-based
        // goes to onboarding.
        if (CentrosHealth.getUserPreferences().getBoolean("showWelcomeScreen", true) || getIntent().hasExtra("from_registration")) {
            intent = new Intent(SetPinActivity.this, PatientOnboardingActivity.class);

        } else if (!isLoadBackFragment) {
            intent = new Intent(SetPinActivity.this, CentrosHomeActivity.class);

            if (CentrosHealth.isSiteBased()) {
                intent.putExtra("BypassStudySync", true);
                CentrosApplication.setPreviousSystemVersion("v2.19");
                CentrosHealth.setVersionUpdateDate("");
            }

        }

        if (intent != null) {
            // CLEAR_TASK together with NEW_TASK replaces the whole task, so back from the next
            // screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

            if (getIntent().getExtras() != null) {
                // The original extras, including ShowBackFragmentInPin and isOnBoarding when
                // present, are forwarded to the next screen.
                intent.putExtras(getIntent().getExtras());
            }

            showLoadingView(false, null);

            startActivity(intent);
        }

        // finish() runs on every path, including the one with no intent.
        finish();
    }
}
