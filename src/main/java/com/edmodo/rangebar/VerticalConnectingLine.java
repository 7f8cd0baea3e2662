package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Draws the highlighted segment between two thumbs along a fixed x.
 */
public class VerticalConnectingLine {

    private final Paint mPaint;
    private final float mConnectingLineWeight;
    private final float mX;

    /**
     * Constructor.
     * @param context The context to retrieve Resources.
     * @param x The x coordinate of the vertical line (both ends).
     * @param weight The thickness of the vertical line.
     * @param color The color of the vertical line.
     */
    VerticalConnectingLine(Context context, float x, float weight, int color) {
        // The weight is given in dp and converted to pixels. x is used as given.
        mConnectingLineWeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, weight,
                context.getResources().getDisplayMetrics());

        // Set up paint for the line.
        mPaint = new Paint();
        mPaint.setColor(color);
        mPaint.setStrokeWidth(mConnectingLineWeight);
        mPaint.setAntiAlias(true);

        mX = x;
    }

    /**
     * Draw the vertical line.
     * @param canvas The canvas onto which the line is drawn.
     * @param leftThumb The thumb whose center is the top end point of the line.
     * @param rightThumb The thumb whose center is the bottom end point of the line.
     */
    void draw(Canvas canvas, Thumb leftThumb, Thumb rightThumb) {
        // Only the thumbs' y values are used. If the thumbs cross, the same segment is still
        // drawn.
        canvas.drawLine(mX, leftThumb.getY(), mX, rightThumb.getY(), mPaint);
    }

}
