package com.fenvalia.centroshealth.custom;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * LinearLayout whose divider, showDividers and dividerPadding come from the style the given theme
 * attribute points to, so the row of page icons can be separated by dividers.
 */
public class IcsLinearLayout extends LinearLayout {

    public IcsLinearLayout(Context context, int themeAttr) {
        super(context, null, themeAttr);
    }
}
