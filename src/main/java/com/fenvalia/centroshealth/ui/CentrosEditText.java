package com.fenvalia.centroshealth.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Edit text that formats its hint so that only the first letter is upper case.
 */
public class CentrosEditText extends AppCompatEditText {
    /**
     * The hint is reformatted only once, here; hints set later keep their case.
     */
    public CentrosEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        CharSequence hint = getHint();
        // Hints of zero or one character are left as is. Example: "FIRST NAME" becomes "First
        // name".
        if (hint != null && hint.length() > 1) {
            String hintText = hint.toString();
            setHint(hintText.substring(0, 1).toUpperCase() + hintText.substring(1).toLowerCase());
        }
    }
}
