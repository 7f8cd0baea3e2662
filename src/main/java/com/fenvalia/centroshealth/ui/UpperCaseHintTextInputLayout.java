package com.fenvalia.centroshealth.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Text input layout that formats its hint so that only the first letter is upper case and the
 * rest is lower case.
 */
public class UpperCaseHintTextInputLayout extends TextInputLayout {
    /**
     * Only this constructor reformats the hint, once; hints set later keep their case.
     */
    public UpperCaseHintTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        convertHintToLowerCase();
    }

    private void convertHintToLowerCase() {
        CharSequence hint = getHint();
        // Hints of zero or one character are left as is. Example: "EMAIL ADDRESS" becomes "Email
        // address".
        if (hint != null && hint.length() > 1) {
            String hintText = hint.toString();
            setHint(hintText.substring(0, 1).toUpperCase() + hintText.substring(1).toLowerCase());

        }
    }
}
