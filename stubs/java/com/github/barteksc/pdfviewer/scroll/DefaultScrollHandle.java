// Stand-in for com.github.barteksc.pdfviewer's scroll.DefaultScrollHandle (android-pdf-viewer isn't
// served): the handle at the side of a PDFView showing the current page number.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class DefaultScrollHandle extends TextView {
    public DefaultScrollHandle(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.GRAY);
        setTextColor(Color.WHITE);
    }
}
