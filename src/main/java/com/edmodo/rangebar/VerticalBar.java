package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

/**
 * Vertical track from mTopY to mBottomY at mX, with tick marks and numeric labels. isRtl mirrors
 * the ticks and labels to the other side.
 */
class VerticalBar {
    private final float mTopY;
    private final float mBottomY;
    private final float mX;
    private final boolean mIsRtl;

    private int mTickMarkStep;
    private int mTickCount;
    private float mTickDistance;
    private float mTickWidth;
    private float mTickStartX;
    private float mTickEndX;
    private float mMajorTickWidth;
    private float mMajorTickStartX;
    private float mMajorTickEndX;
    private final Paint paint;
    private final Paint textPaint;
    private float textHeight;
    private float textWidth;
    private final boolean displayTensMarkings;

    VerticalBar(Context context, float x, float y, float length,
            int tickCount, float tickWidth, float barWeight, int barColor, int initialTickVal, boolean isRtl, boolean displayTensMarkings) {
        mTopY = y;
        mBottomY = y + length;
        mX = x;
        setTickMarkStep(initialTickVal);
        setTickCount(tickCount);
        mIsRtl = isRtl;
        // Must run after mIsRtl is assigned, because the tick start and end x values depend on it.
        setTickWidth(context, tickWidth);

        paint = new Paint();
        paint.setColor(barColor);
        paint.setStrokeWidth(barWeight);
        paint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(45);
        textPaint.setTextAlign(mIsRtl ? Paint.Align.RIGHT : Paint.Align.LEFT);

        // Measures the widest label, using the current text size. For example, 11 ticks with step
        // 5 gives "50''". That size is then used to offset every label.
        Rect bounds = getTextDimensions(((tickCount -1) * initialTickVal) + "''");

        // getDpFromPx returns its input, so these values stay in pixels.
        textHeight = getDpFromPx(bounds.height());
        textWidth = getDpFromPx((bounds.width()));

        this.displayTensMarkings = displayTensMarkings;
    }

    /**
     * Draw a vertical bar with tick marks onto the given canvas.
     * @param canvas The canvas onto which the vertical bar is drawn.
     */
    void draw(Canvas canvas, boolean reverse) {
        canvas.drawLine(mX, mBottomY, mX, mTopY, paint);

        drawTicks(canvas, reverse);
    }

    /**
     * Draw tick marks at correct positions onto the given canvas.
     * @param canvas The canvas onto which the tick marks are drawn.
     */
    private void drawTicks(Canvas canvas, boolean reverse) {
        for (int i = 0; i < mTickCount; i++) {
            // Without reverse, tick 0 sits at the bottom. With reverse, tick 0 sits at the top:
            // for 5 ticks, i=0 gives mBottomY - 4*distance = mTopY.
            float y = reverse ? mBottomY - (mTickCount - 1 - i) * mTickDistance
                    : mBottomY - (i * mTickDistance);

            // With tens markings, every tenth index and the last are major. Otherwise the first,
            // the last and the middle are major, the middle only when count-1 is even (5 ticks →
            // index 2).
            boolean isMajorTick = displayTensMarkings ?
                    i == mTickCount - 1 || i % 10 == 0
                            : (i == 0 || i == mTickCount - 1 || (mTickCount - 1) % 2 == 0 && i == (mTickCount - 1) / 2);

            if (isMajorTick) {
                drawMajorTickWithText(canvas, String.valueOf(mTickMarkStep * i), y);
            } else {
                drawTick(canvas, y);
            }
        }
    }

    private void drawMajorTickWithText(Canvas canvas, String value, float y) {
        canvas.drawLine(mMajorTickStartX, y, mMajorTickEndX, y, paint);
        // The label is shifted by the full measured width outward from the major tick start, and
        // lowered by half its height to centre it on the tick.
        float textX = mMajorTickStartX + (mIsRtl ? textWidth : -textWidth);
        float textY = y + (textHeight / 2);
        canvas.drawText(value, textX, textY, textPaint);
    }

    /**
     * Draw a tick mark at the given y coordinate onto the given canvas.
     * @param canvas The canvas onto which the tick mark is drawn.
     * @param y The y coordinate where the tick mark is drawn.
     */
    private void drawTick(Canvas canvas, float y) {
        canvas.drawLine(mTickStartX, y, mTickEndX, y, paint);
    }

    /**
     * Set the color of the bar.
     * @param color The new color of the bar.
     */
    void setBarColor(int color) {
        paint.setColor(color);
    }

    /**
     * Set the width of the tick marks.
     * @param context The context used to retrieve the Resource.
     * @param tickWidth The width of the tick marks.
     */
    void setTickWidth(Context context, float tickWidth) {
        mTickWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, tickWidth,
                context.getResources().getDisplayMetrics());

        // Major ticks are twice as long. All ticks are centred on mX and start on the outer
        // (label) side.
        mMajorTickWidth = mTickWidth * 2;

        mTickStartX = mX + (mIsRtl ? mTickWidth / 2 : -mTickWidth / 2);
        mTickEndX = mX + (mIsRtl ? -mTickWidth / 2 : mTickWidth / 2);

        mMajorTickStartX = mX + (mIsRtl ? mMajorTickWidth / 2 : -mMajorTickWidth / 2);
        mMajorTickEndX = mX + (mIsRtl ? -mMajorTickWidth / 2 : mMajorTickWidth / 2);

    }

    void setTickMarkStep(int tickMarkStep) {
        mTickMarkStep = tickMarkStep;
    }

    /**
     * Set the number of tick marks.
     * @param tickCount The new number of tick marks.
     */
    void setTickCount(int tickCount) {
        mTickCount = tickCount;
        // Needs at least 2 ticks. With 1, the float division yields infinity rather than an
        // exception. Length 400 with 5 ticks gives spacing 100.
        mTickDistance = (mBottomY - mTopY) / (tickCount - 1);
    }

    /**
     * Get the y coordinate of the tick that is nearest to the given thumb.
     * @param thumb The thumb from which distances to ticks are compared.
     * @return The y coordinate of the tick nearest to the thumb.
     */
    float getNearestTickCoordinate(Thumb thumb) {
        int nearestTickIndex = getNearestTickIndex(thumb);
        // Counted from mTopY, so index 0 is the top tick.
        return mTopY + nearestTickIndex * mTickDistance;
    }

    /**
     * Get the index of the tick that is nearest to the given thumb.
     * @param thumb The thumb from which distances to ticks are compared.
     * @return The index of the tick nearest to the thumb.
     */
    int getNearestTickIndex(Thumb thumb) {
        // Adding half the spacing before truncating rounds to the nearest tick: spacing 100 and
        // thumb 60 below top gives (60+50)/100 = 1. The result is not clamped to the tick range.
        return (int) ((thumb.getY() - mTopY + mTickDistance / 2) / mTickDistance);
    }

    /**
     * The y coordinate of the top point of the vertical line.
     * @return The y coordinate of the top point of the vertical line.
     */
    float getTopY() {
        return mTopY;
    }

    /**
     * The y coordinate of the bottom point of the vertical line.
     * @return The y coordinate of the bottom point of the vertical line.
     */
    float getBottomY() {
        return mBottomY;
    }

    private Rect getTextDimensions(String text) {
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    private float getDpFromPx(float px) {
        return px;
    }
}
