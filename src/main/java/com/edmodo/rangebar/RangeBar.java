/*
 * Draws a horizontal tick scale from its measured width and lets one finger drag a single thumb
 * along it. Tick positions are worked out on demand from getWidth and the thumb's target radius,
 * so they mean nothing until layout. onSizeChanged and each setter that touches indices re-place
 * the thumb from mRightIndex. Touch handling updates mRightIndex and the thumb's x, calls the
 * listener and invalidates; onDraw reads the same fields and draws the thumb and connecting line
 * only once mFirstTouchEvent is set.
 */
package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar with tickCount ticks and two thumb indices. The left index stays where it is set;
 * touching the bar moves the right thumb, which snaps to the nearest tick on release. Until the
 * first touch (see setFirstTouchEvent) no thumb or connecting line is drawn, so an unanswered scale
 * shows no value.
 */
public class RangeBar extends View {

    private static final int DEFAULT_TICK_COUNT = 3;
    private static final float DEFAULT_TICK_HEIGHT_DP = 24;
    private static final float DEFAULT_BAR_WEIGHT_PX = 2;
    private static final int DEFAULT_BAR_COLOR = Color.LTGRAY;
    private static final float DEFAULT_CONNECTING_LINE_WEIGHT_DP = 4;
    private static final int DEFAULT_CONNECTING_LINE_COLOR = 0xff33b5e5;
    private static final float DEFAULT_THUMB_RADIUS_DP = 12;
    private static final int DEFAULT_THUMB_COLOR_NORMAL = 0xff33b5e5;
    private static final int DEFAULT_THUMB_COLOR_PRESSED = 0xff0099cc;
    private static final float DEFAULT_HEIGHT_DP = 60;

    private int mTickCount = DEFAULT_TICK_COUNT;
    /**
     * Full tick length, centred on the bar; zero or less makes onDraw skip the ticks.
     */
    private float mTickHeightPx;
    private final Paint mBarPaint = new Paint();
    private final Paint mConnectingLinePaint = new Paint();
    /**
     * The only thumb; the left index is marked only by where the connecting line starts.
     */
    private final Thumb mRightThumb;
    private OnRangeBarChangeListener mListener;
    private int mLeftIndex;
    private int mRightIndex;
    /**
     * Gates drawing of the thumb and connecting line; set by a touch-down or by
     * setFirstTouchEvent.
     */
    private boolean mFirstTouchEvent;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTickHeightPx = dpToPx(DEFAULT_TICK_HEIGHT_DP);
        mBarPaint.setColor(DEFAULT_BAR_COLOR);
        mBarPaint.setStrokeWidth(DEFAULT_BAR_WEIGHT_PX);
        mBarPaint.setAntiAlias(true);
        mConnectingLinePaint.setColor(DEFAULT_CONNECTING_LINE_COLOR);
        mConnectingLinePaint.setStrokeWidth(dpToPx(DEFAULT_CONNECTING_LINE_WEIGHT_DP));
        mConnectingLinePaint.setAntiAlias(true);
        mRightThumb = new Thumb(context, 0, 0, DEFAULT_THUMB_COLOR_NORMAL, DEFAULT_THUMB_COLOR_PRESSED,
                DEFAULT_THUMB_RADIUS_DP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is taken from the spec as is; height is 60dp unless the parent's spec is exact or
        // caps it lower, as resolveSize decides.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) dpToPx(DEFAULT_HEIGHT_DP), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRightThumb.setY(h / 2f);
        // getTickX depends on getWidth, so a position set before layout, when the width was 0, is
        // recomputed here.
        mRightThumb.setX(getTickX(mRightIndex));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        canvas.drawLine(getBarLeft(), y, getBarRight(), y, mBarPaint);
        if (mTickHeightPx > 0) {
            for (int i = 0; i < mTickCount; i++) {
                float x = getTickX(i);
                canvas.drawLine(x, y - mTickHeightPx / 2, x, y + mTickHeightPx / 2, mBarPaint);
            }
        }
        if (mFirstTouchEvent) {
            // Ends at the thumb's live x, which lies between ticks while dragging and on a tick
            // after release.
            canvas.drawLine(getTickX(mLeftIndex), y, mRightThumb.getX(), y, mConnectingLinePaint);
            mRightThumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag away while the thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                mFirstTouchEvent = true;
                mRightThumb.press();
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless this view saw the touch-down that pressed the thumb.
                if (mRightThumb.isPressed()) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mRightThumb.isPressed()) {
                    mRightThumb.release();
                    // Snaps from the finger's x back to the tick that mRightIndex already holds.
                    mRightThumb.setX(getTickX(mRightIndex));
                    // Also heard when the tick did not change, e.g. a first tap on index 0.
                    notifyListener();
                    invalidate();
                }
                return true;
            default:
                return false;
        }
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mListener = listener;
    }

    public void setTickCount(int tickCount) {
        mTickCount = tickCount;
        mRightThumb.setX(getTickX(mRightIndex));
        invalidate();
    }

    public void setTickHeight(float tickHeightDP) {
        mTickHeightPx = dpToPx(tickHeightDP);
        invalidate();
    }

    public void setBarColor(int barColor) {
        mBarPaint.setColor(barColor);
        invalidate();
    }

    /**
     * Marks whether the bar holds a value: false hides the thumb until the next touch.
     */
    public void setFirstTouchEvent(boolean firstTouchEvent) {
        mFirstTouchEvent = firstTouchEvent;
    }

    /**
     * Places the thumbs at the given tick indices without notifying the listener, so a caller
     * restoring or clearing a value keeps its own answer handling.
     */
    public void setThumbIndicesRelative(int leftThumbIndex, int rightThumbIndex) {
        // Indices are stored as given, with no check against mTickCount or against each other.
        mLeftIndex = leftThumbIndex;
        mRightIndex = rightThumbIndex;
        mRightThumb.setX(getTickX(mRightIndex));
        invalidate();
    }

    // The thumb follows the finger between the left index and the end of the bar; the listener
    // hears of each new nearest tick.
    private void moveThumb(float x) {
        // Keeps the thumb between the left index's tick and the bar's right end, so it cannot pass
        // the left index. With barLeft 48, barRight 448 and left index 0, x = 20 becomes 48 and x
        // = 500 becomes 448.
        float clampedX = Math.max(getTickX(mLeftIndex), Math.min(getBarRight(), x));
        mRightThumb.setX(clampedX);
        // Rounds to the nearest tick: with three ticks 200px apart starting at 48, x = 300 gives
        // 252 / 200 = 1.26, index 1, and x = 360 gives 1.56, index 2.
        int index = Math.round((clampedX - getBarLeft()) / getTickDistance());
        if (index != mRightIndex) {
            mRightIndex = index;
            notifyListener();
        }
        invalidate();
    }

    private void notifyListener() {
        if (mListener != null) {
            mListener.onIndexChangeListener(this, mLeftIndex, mRightIndex);
        }
    }

    private float getBarLeft() {
        // Left end of the bar, one target radius in from the view's left edge.
        return mRightThumb.getTargetRadius();
    }

    private float getBarRight() {
        return getWidth() - mRightThumb.getTargetRadius();
    }

    private float getTickDistance() {
        // Spacing between neighbouring ticks: the bar length divided by the number of gaps, one
        // fewer than mTickCount. A 400px bar with 3 ticks gives 200px.
        return (getBarRight() - getBarLeft()) / (mTickCount - 1);
    }

    private float getTickX(int index) {
        return getBarLeft() + index * getTickDistance();
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Called with both indices whenever the right index changes while dragging, and again on each
     * release.
     */
    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(RangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }
}
