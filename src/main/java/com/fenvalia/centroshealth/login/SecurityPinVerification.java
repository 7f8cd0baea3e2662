/*
 * Gates the app behind a PIN prompt: digits typed into a hidden EditText reach the pinText
 * watcher, which rebuilds a Pin from the whole text, fills one circle per digit and, once the Pin
 * reports valid, checks it with PreferenceUtils.isPinValid. A match hides the keyboard and
 * finishes; a miss clears the entry and counts an attempt, and the third miss clears the stored
 * PIN and credentials and logs out, after a blocking dialog when site-based. A layout listener
 * keeps isKeyboardShowing current so that a touch on the root reopens the keyboard only when it is
 * hidden. The attempt count and any open dialog are carried across recreation by
 * onSaveInstanceState and restoreState.
 */
package com.fenvalia.centroshealth.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

public class SecurityPinVerification extends BaseLoadingActivity {

    /**
     * Misses allowed before logout; it also appears in the blocked-dialog text and sets the
     * remaining-tries count.
     */
    private static final int MAX_PIN_ATTEMPTS = 3;
    private static final int MENU_CANCEL = 1;

    private EditText invisibleEdit;
    /**
     * Counts misses and is restored from saved state, so recreating the activity does not reset
     * it.
     */
    private int numberOfWrongAttempts = 0;
    private TextView[] pin;
    private Pin userPin;
    /**
     * Set only while clearAllText runs, so the watcher ignores the callbacks that setText("")
     * fires synchronously.
     */
    private boolean isClearMode = false;
    private boolean isKeyboardShowing = false;
    private AlertDialog pinBlockedDialog;
    private AlertDialog tryAgainDialog;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void create(Bundle savedInstanceState) {

        setContentView(R.layout.set_pin_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar, and with it the Cancel menu item, is shown only when the launching
        // intent passes CANCELLABLE as true.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("CANCELLABLE", false)) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
        final View rootView = findViewById(R.id.overallLayout);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int keypadHeightThreshold = dm.heightPixels;
            // The keyboard counts as open when the root view has lost more than a quarter of the
            // screen height: on a 2000 px screen a 600 px gap gives 0.3 and counts as showing,
            // while a 400 px gap gives 0.2 and does not.
            int keypadHeight = rootView.getRootView().getHeight() - rootView.getHeight();

            if ((float) keypadHeight / keypadHeightThreshold > 0.25f) {
                isKeyboardShowing = true;
            } else {
                isKeyboardShowing = false;
            }
        });

        rootView.setOnTouchListener((rootView1, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                if (!isKeyboardShowing) {
                    showKeyboard(invisibleEdit);
                }
            }
            // Returning false leaves the touch unconsumed, so child views still receive it.
            return false;
        });

        Button logout = findViewById(R.id.verify_pin_logout);

        invisibleEdit = findViewById(R.id.invisibleEdit);

        invisibleEdit.addTextChangedListener(pinText);

        invisibleEdit.setFocusableInTouchMode(true);
        invisibleEdit.setFocusable(true);
        // Focus goes to the hidden field so keyboard input lands in it and reaches pinText.
        invisibleEdit.requestFocus();

        pin = new TextView[4];
        pin[0] = findViewById(R.id.pin1);
        pin[1] = findViewById(R.id.pin2);
        pin[2] = findViewById(R.id.pin3);
        pin[3] = findViewById(R.id.pin4);

        TextView title = findViewById(com.shockwave.pdfium.R.id.title);
        title.setText(getString(R.string.lbl_enter_pin_code));

        TextView recommended = findViewById(R.id.recommended);
        recommended.setVisibility(View.GONE);

        // The logout link is offered only for site-based use and only when the action bar is
        // hidden, that is, when the screen cannot be cancelled.
        logout.setVisibility(CentrosHealth.isSiteBased() && !getSupportActionBar().isShowing() ? View.VISIBLE : View.GONE);

        if (CentrosHealth.isSiteBased()) {
            logout.setMovementMethod(LinkMovementMethod.getInstance());
            logout.setOnClickListener(arg0 -> doLogoutConfirm());
        }

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

        setupCrashBtn();
    }

    private void setupCrashBtn() {
        Button btn = findViewById(R.id.crash_btn);
        btn.setVisibility(View.GONE);
        btn.setOnClickListener(v -> {
            throw new RuntimeException("This is test crash for QA-DEV configurations.");
        });
    }

    /**
     * The count is read before the try-again dialog is re-shown, because that dialog's message is
     * built from MAX_PIN_ATTEMPTS minus this count.
     */
    private void restoreState(Bundle savedInstanceState) {

        numberOfWrongAttempts = savedInstanceState.getInt("NUMBER_OF_WRONG_ATTEMPTS");

        boolean showTryAgainDialog = savedInstanceState.getBoolean("SHOW_TRY_AGAIN_DIALOG");

        if (showTryAgainDialog) {
            showTryAgainDialog();
        }

        boolean showPinBlockedDialog = savedInstanceState.getBoolean("SHOW_PIN_BLOCKED_DIALOG");

        if (showPinBlockedDialog) {
            showPinBlockedDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("NUMBER_OF_WRONG_ATTEMPTS", numberOfWrongAttempts);
        // Only a dialog still on screen is flagged, so a dialog that was already dismissed is not
        // shown again after recreation.
        boolean showPinBlockedDialog = pinBlockedDialog != null && pinBlockedDialog.isShowing();
        outState.putBoolean("SHOW_PIN_BLOCKED_DIALOG", showPinBlockedDialog);
        boolean showTryAgainDialog = tryAgainDialog != null && tryAgainDialog.isShowing();
        outState.putBoolean("SHOW_TRY_AGAIN_DIALOG", showTryAgainDialog);
        super.onSaveInstanceState(outState);
    }

    private void showPinBlockedDialog() {
        // Confirming this dialog performs the logout; it is reached only for site-based use once
        // the limit is hit.
        pinBlockedDialog = CustomAlertDialog.show(this,
                getString(R.string.sitebased_pin_incorrect_final, String.valueOf(MAX_PIN_ATTEMPTS)),
                getString(R.string.ok),
                (dialog, which) -> doLogoutOnFailedPin());
    }

    private void showTryAgainDialog() {
        // Site-based users see how many tries remain; for example, after the first miss that is 3
        // - 1 = 2. Others see a plain incorrect-PIN message.
        tryAgainDialog = CustomAlertDialog.show(this,
                CentrosHealth.isSiteBased() ? getString(R.string.sitebased_pin_incorrect, String.valueOf(MAX_PIN_ATTEMPTS - numberOfWrongAttempts)) : getString(R.string.pin_code_is_not_correct),
                getString(R.string.ok),
                (dialog, which) -> {
                    dialog.dismiss();
                    showKeyboard(invisibleEdit);
                });
    }

    /**
     * Clears the stored PIN and the saved credentials, then runs the inherited full logout.
     */
    private void doLogoutOnFailedPin() {
        PreferenceUtils.clearSecurityPin();
        PreferenceUtils.clearUserCredentials();
        doLogoutFull();
    }

    private void clearAllText() {
        isClearMode = true;
        invisibleEdit.setText("");
        isClearMode = false;
    }

    /**
     * Fills the first pinLength circles and clears the rest; for pinLength 2, circles one and two
     * are filled and circles three and four are transparent.
     */
    private void setPinCircles(int pinLength) {
        int id = 1;
        for (TextView view : pin) {
            if (id <= pinLength) {
                view.setBackgroundResource(R.drawable.round_corner_filled);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }
            id++;
        }
    }

    private TextWatcher pinText = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            if (isClearMode) {
                return;
            }

            // Before an edit, the circle at the current length is cleared; this relies on an
            // incomplete Pin being shorter than the four circle views so the index stays in range.
            if (userPin != null && !userPin.isValid()) {
                pin[userPin.length()].setBackgroundResource(android.R.color.transparent);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (isClearMode) {
                return;
            }

            // Once a complete Pin is held, later edits are ignored until the failure path sets
            // userPin back to null.
            if (userPin != null && userPin.isValid()) {
                return;
            }

            // The Pin is rebuilt from the full text on every change rather than updated digit by
            // digit.
            userPin = new Pin(s.toString());

            setPinCircles(userPin.length());

            if (userPin.isValid()) {
                if (PreferenceUtils.isPinValid(userPin.getValue())) {
                    hideKeyBoard(invisibleEdit);
                    finish();
                } else {
                    // With a limit of 3, misses one and two show the try-again dialog, and the
                    // third miss reaches the limit branch.
                    numberOfWrongAttempts++;
                    // Set PIN as null.
                    userPin = null;
                    // userPin is already null, so the next digits start a fresh Pin; the clear
                    // runs in clear mode and does not re-enter this watcher.
                    clearAllText();
                    resetBackground();

                    if (numberOfWrongAttempts >= MAX_PIN_ATTEMPTS) {
                        if (CentrosHealth.isSiteBased()) {
                            showPinBlockedDialog();
                        } else {
                            // Users who are not site-based are logged out at once, with no dialog.
                            doLogoutOnFailedPin();
                        }
                    } else {
                        showTryAgainDialog();
                    }
                }
            }
        }
    };

    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_CANCEL, 0, R.string.cancel)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_CANCEL:
                hideKeyBoard(invisibleEdit);

                finish();

                // The change event is posted on a new Handler 50 ms after finish() is requested,
                // rather than sent inline.
                new Handler().postDelayed(() -> CentrosHealth.getEventChangeManager().notifyChange(8, null), 50);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes this activity together with the activities below it in the task, rather than
        // dropping back to the activity beneath.
        finishAffinity();
    }

    private void resetBackground() {
        for (TextView view : pin) {
            view.setBackgroundResource(android.R.color.transparent);
        }
    }
}
