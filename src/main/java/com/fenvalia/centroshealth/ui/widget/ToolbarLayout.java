/*
 * Measures a horizontal row of children so that the visible ones share the width the parent
 * offers. Children are first measured with an at-most spec. Those wider than an equal share keep
 * their size, and the width left over is split evenly among the narrower ones, which are measured
 * again at that exact width. In right-to-left layouts the first pass also moves any child whose x
 * lies at or past the width back by one width. The view's own size always comes from the sizes in
 * the incoming specs.
 */
package com.fenvalia.centroshealth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ToolbarLayout extends LinearLayout {

    public ToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int visibleChildCount = getVisibleChildCount();
        if (visibleChildCount == 0) {
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
            return;
        }
        // This is the equal share per visible child: a width of 300 with 3 visible children gives
        // 100. The zero-children case has already returned, so this never divides by zero.
        int maxIconWidth = width / visibleChildCount;
        // The first pass lets each child take its natural width, up to the full width, so the loop
        // below can sort narrow children from wide ones.
        measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), heightMeasureSpec);

        int leftOverIcons = 0;
        int occupiedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }

            performRtlCorrection(child, width);

            int childWidth = child.getMeasuredWidth();
            // A child at or under the share counts as narrow. A wider child keeps its measured
            // width, which is added to occupiedWidth.
            if (childWidth <= maxIconWidth) {
                leftOverIcons++;
            } else {
                occupiedWidth += childWidth;
            }
        }

        // When every visible child is wider than the share, all of them are forced to exactly the
        // share, for example 100 each when 300 is split over 3.
        if (leftOverIcons == 0) {
            measureChildren(MeasureSpec.makeMeasureSpec(maxIconWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        } else {
            // Share the width not taken by wide children equally among the narrow ones
            int adjustedChildWidth = (width - occupiedWidth) / leftOverIcons;
            // Example: width 300 with one wide child measured at 140 and two narrow ones gives
            // (300 - 140) / 2 = 80 for each narrow child.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    int childWidth = child.getMeasuredWidth();
                    // Wide children keep their first-pass measurement. Narrow children that
                    // already match the target width are not measured a second time.
                    if (childWidth <= maxIconWidth && childWidth != adjustedChildWidth) {
                        child.measure(MeasureSpec.makeMeasureSpec(adjustedChildWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                    }
                }
            }

            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }
    }

    /**
     * setX works through translation, so a child at x 320 in a 300-wide row is moved to 20.
     */
    private void performRtlCorrection(View child, int width) {
        float x = child.getX();
        if (isPositionCorrectionNeeded(x, width)) {
            child.setX(x - width);
        }
    }

    private boolean isPositionCorrectionNeeded(float x, int width) {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL && x >= width;
    }

    /**
     * Counts only VISIBLE children, so INVISIBLE and GONE are both left out, the same filter the
     * measuring loops use.
     */
    private int getVisibleChildCount() {
        int visibleChildCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            visibleChildCount++;
        }
        return visibleChildCount;
    }
}
