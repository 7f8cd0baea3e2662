package com.edmodo.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical counterpart of RangeBar, drawn by VerticalBar with labelled ticks. Index 0 is at the
 * bottom, or at the top once flipVertically was called. The left index stays where it is set;
 * touching the bar moves the right thumb, and the connecting line joins the two. Until the first
 * touch (see setFirstTouchEvent) no thumb or line is drawn.
 */
public class VerticalRangeBar extends View {

    private static final int DEFAULT_TICK_COUNT = 11;
    private static final float DEFAULT_TICK_WIDTH_DP = 12;
    private static final float DEFAULT_BAR_WEIGHT_PX = 2;
    private static final int DEFAULT_BAR_COLOR = Color.BLACK;
    private static final float DEFAULT_CONNECTING_LINE_WEIGHT_DP = 4;
    private static final int DEFAULT_CONNECTING_LINE_COLOR = 0xff33b5e5;
    private static final float DEFAULT_THUMB_RADIUS_DP = 12;
    private static final int DEFAULT_THUMB_COLOR_NORMAL = 0xff33b5e5;
    private static final int DEFAULT_THUMB_COLOR_PRESSED = 0xff0099cc;
    private static final float DEFAULT_WIDTH_DP = 120;

    private int mTickCount = DEFAULT_TICK_COUNT;
    private int mTickMarkStep = 1;
    private boolean mDisplayTensMarkings;
    private boolean mReverse;
    private VerticalBar mBar;
    private VerticalConnectingLine mConnectingLine;
    private final Thumb mLeftThumb;
    private final Thumb mRightThumb;
    private OnRangeBarChangeListener mListener;
    private int mLeftIndex;
    private int mRightIndex;
    private boolean mFirstTouchEvent;

    public VerticalRangeBar(Context context) {
        this(context, null);
    }

    public VerticalRangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRangeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mLeftThumb = new Thumb(context, 0, 0, DEFAULT_THUMB_COLOR_NORMAL, DEFAULT_THUMB_COLOR_PRESSED,
                DEFAULT_THUMB_RADIUS_DP);
        mRightThumb = new Thumb(context, 0, 0, DEFAULT_THUMB_COLOR_NORMAL, DEFAULT_THUMB_COLOR_PRESSED,
                DEFAULT_THUMB_RADIUS_DP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_WIDTH_DP,
                getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize((int) defaultWidth, widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        createBar();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBar == null) {
            return;
        }
        mBar.draw(canvas, mReverse);
        if (mFirstTouchEvent) {
            mConnectingLine.draw(canvas, mLeftThumb, mRightThumb);
            mRightThumb.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBar == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mFirstTouchEvent = true;
                mRightThumb.press();
                moveThumb(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRightThumb.isPressed()) {
                    moveThumb(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mRightThumb.isPressed()) {
                    mRightThumb.release();
                    mRightThumb.setY(getTickY(mRightIndex));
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
        createBar();
    }

    /**
     * The value step between ticks, used for the tick labels.
     */
    public void setTickMarkStep(int tickMarkStep) {
        mTickMarkStep = tickMarkStep;
        createBar();
    }

    public void setDisplayTensMarkings(boolean displayTensMarkings) {
        mDisplayTensMarkings = displayTensMarkings;
        createBar();
    }

    /**
     * Puts index 0 at the top. Each call turns the bar over again.
     */
    public void flipVertically() {
        mReverse = !mReverse;
        placeThumbs();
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
    public void setThumbIndices(int leftThumbIndex, int rightThumbIndex) {
        mLeftIndex = leftThumbIndex;
        mRightIndex = rightThumbIndex;
        placeThumbs();
        invalidate();
    }

    // Needs a size; before the first layout onSizeChanged creates the bar instead.
    private void createBar() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float margin = mRightThumb.getTargetRadius();
        float x = getWidth() / 2f;
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        mBar = new VerticalBar(getContext(), x, margin, getHeight() - 2 * margin, mTickCount,
                DEFAULT_TICK_WIDTH_DP, DEFAULT_BAR_WEIGHT_PX, DEFAULT_BAR_COLOR, mTickMarkStep, isRtl,
                mDisplayTensMarkings);
        mConnectingLine = new VerticalConnectingLine(getContext(), x, DEFAULT_CONNECTING_LINE_WEIGHT_DP,
                DEFAULT_CONNECTING_LINE_COLOR);
        mLeftThumb.setX(x);
        mRightThumb.setX(x);
        placeThumbs();
        invalidate();
    }

    private void placeThumbs() {
        if (mBar != null) {
            mLeftThumb.setY(getTickY(mLeftIndex));
            mRightThumb.setY(getTickY(mRightIndex));
        }
    }

    // The thumb follows the finger along the bar; the listener hears of each new nearest tick.
    private void moveThumb(float y) {
        mRightThumb.setY(Math.max(mBar.getTopY(), Math.min(mBar.getBottomY(), y)));
        int topIndex = mBar.getNearestTickIndex(mRightThumb);
        int index = mReverse ? topIndex : mTickCount - 1 - topIndex;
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

    private float getTickY(int index) {
        float tickDistance = (mBar.getBottomY() - mBar.getTopY()) / (mTickCount - 1);
        return mReverse ? mBar.getTopY() + index * tickDistance : mBar.getBottomY() - index * tickDistance;
    }

    public interface OnRangeBarChangeListener {
        void onIndexChangeListener(VerticalRangeBar rangeBar, int leftThumbIndex, int rightThumbIndex);
    }
}
