package com.fenvalia.centroshealth.login;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * This is the TextWatcher class that both validates password fields
 * text and enables the continue button when the text changes. It should be used
 * on all TextView that user types to. When all watched fields are not
 * empty it will enable the button. Otherwise the button will be
 * disabled.
 *
 */
class PasswordWatcher implements TextWatcher {

    /**
     * The watcher attached to a field gets that field's text from the callback; the other fields
     * are read from their views.
     */
    Button button;
    EditText other;
    EditText editText;

    /**
     * Ctor provides the button for enabling/disabling
     *
     * @param other   The EditText holding the other password
     * @param button  The Button to enable or disable
     * @param editText Optional further EditText that must also be non-empty, or null
     */
    PasswordWatcher(EditText editText, EditText other, Button button) {
        this.other = other;
        this.button = button;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Nothing to override
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // When editText is set, all three texts must be non-empty; otherwise only the typed text
        // and other.
        if (editText != null) {
            validateAndUpdateDisplay(charSequence, other.getText(), editText.getText());
        } else {
            validateAndUpdateDisplay(charSequence, other.getText());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Nothing to override
    }

    /**
     * This only checks that fields are non-empty. Matching and password criteria are checked on
     * submit.
     */
    private boolean validatePasswords(CharSequence one, CharSequence two) {
        return !TextUtils.isEmpty(one) && !TextUtils.isEmpty(two);
    }

    public void validateAndUpdateDisplay(CharSequence first, CharSequence second) {
        boolean valid = validatePasswords(first, second);
        button.setEnabled(valid);
    }

    private boolean validatePasswords(CharSequence one, CharSequence two, CharSequence three) {
        return !TextUtils.isEmpty(one) && !TextUtils.isEmpty(two) && !TextUtils.isEmpty(three);
    }

    public void validateAndUpdateDisplay(CharSequence first, CharSequence second, CharSequence third) {
        boolean valid = validatePasswords(first, second, third);
        button.setEnabled(valid);
    }
}
