package com.fenvalia.centroshealth.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvalia.centroshealth.utils.TextLineCountHelper;

/**
 * TextView that can widen itself so its text fits in a given number of lines.
 */
public class AutoWidthTextView extends AppCompatTextView {

    public AutoWidthTextView(Context context) {
        super(context);
    }

    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts at defaultWidth and widens in steps of a tenth of it until the text takes at most
     * maxLines lines or maxWidth is reached. The width found is set on the layout params and
     * returned. Widths are in pixels.
     */
    public int autoSetWidth(int maxLines, int defaultWidth, int maxWidth) {
        String text = String.valueOf(getText());
        int step = Math.max(1, defaultWidth / 10);
        int width = defaultWidth;
        while (width < maxWidth && TextLineCountHelper.getLinesCount(text, width, getPaint()) > maxLines) {
            width = Math.min(width + step, maxWidth);
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
        return width;
    }
}
