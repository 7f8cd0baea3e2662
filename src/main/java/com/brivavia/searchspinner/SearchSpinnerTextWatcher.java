package com.brivavia.searchspinner;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A {@link TextWatcher} with empty methods.
 */
class SearchSpinnerTextWatcher implements TextWatcher {

    /**
     * Every callback is a no-op, so a subclass overrides only the callbacks it needs.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Method left blank
    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Method left blank
    }
    @Override
    public void afterTextChanged(Editable s) {
        // Method left blank
    }
}
