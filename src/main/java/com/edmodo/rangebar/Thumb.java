package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * A round thumb centred on (x, y). RangeBar moves it along x, VerticalRangeBar along y. The bars
 * keep a margin of the target radius (at least MINIMUM_TARGET_RADIUS_DP) so a thumb at either end
 * is drawn whole.
 */
class Thumb {

    private static final float MINIMUM_TARGET_RADIUS_DP = 24;

    private final float mRadiusPx;
    private final float mTargetRadiusPx;
    private final Paint mPaintNormal;
    private final Paint mPaintPressed;
    private float mX;
    private float mY;
    private boolean mIsPressed;

    Thumb(Context context, float x, float y, int colorNormal, int colorPressed, float radiusDP) {
        mRadiusPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDP,
                context.getResources().getDisplayMetrics());
        mTargetRadiusPx = Math.max(mRadiusPx, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                MINIMUM_TARGET_RADIUS_DP, context.getResources().getDisplayMetrics()));

        mPaintNormal = new Paint();
        mPaintNormal.setColor(colorNormal);
        mPaintNormal.setAntiAlias(true);

        mPaintPressed = new Paint();
        mPaintPressed.setColor(colorPressed);
        mPaintPressed.setAntiAlias(true);

        mX = x;
        mY = y;
    }

    float getTargetRadius() {
        return mTargetRadiusPx;
    }

    float getX() {
        return mX;
    }

    void setX(float x) {
        mX = x;
    }

    float getY() {
        return mY;
    }

    void setY(float y) {
        mY = y;
    }

    boolean isPressed() {
        return mIsPressed;
    }

    void press() {
        mIsPressed = true;
    }

    void release() {
        mIsPressed = false;
    }

    void draw(Canvas canvas) {
        canvas.drawCircle(mX, mY, mRadiusPx, mIsPressed ? mPaintPressed : mPaintNormal);
    }
}
