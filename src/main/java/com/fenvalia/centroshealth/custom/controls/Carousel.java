package com.fenvalia.centroshealth.custom.controls;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.fenvalia.centroshealth.CentrosHealth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ring of {@link CarouselItem} children, declared in the layout, seen from the front. Item i sits
 * at angle i * 360 / count plus the ring's rotation, 0 being the front; farther items are drawn
 * smaller and behind nearer ones. Dragging turns the ring, which then settles with an item at the
 * front. Tapping an item selects it, tells the OnSelectedListener and sends notify type 38 with
 * the item's position, so the screen can turn the ring towards it with rotateCarousel.
 */
public class Carousel extends ViewGroup {

    /**
     * Scale of an item at the back of the ring.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float ROTATION_STEP = 5f;
    private static final int FRAME_DELAY = 16;

    private final List<CarouselItem> items = new ArrayList<>();
    /**
     * Hands out the item views themselves, so getView returns the item laid out on the ring.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return items.get(position);
        }
    };
    private final GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();
    /**
     * Item positions from the farthest to the nearest.
     */
    private Integer[] drawOrder = new Integer[0];
    private float rotation;
    private int gravity = Gravity.CENTER_VERTICAL;
    /**
     * When set, the next setSelection places the ring without telling the listener.
     */
    private boolean mInitialPosition;
    private boolean disabled;
    private OnSelectedListener onSelectedListener;
    private Runnable rotateRunnable;

    public Carousel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopRunnable();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                // A drag along the front of the ring moves the items under the finger.
                rotation -= (float) Math.toDegrees(distanceX / getRadius());
                layoutItems();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int position = findItemAt((int) e.getX(), (int) e.getY());
                if (position >= 0) {
                    markSelected(position);
                    if (onSelectedListener != null) {
                        onSelectedListener.onSelected(position, items.get(position));
                    }
                    CentrosHealth.getEventChangeManager().notifyChange(38, String.valueOf(position));
                }
                return true;
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            items.add((CarouselItem) getChildAt(i));
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Vertical placement of the items: Gravity.TOP, Gravity.BOTTOM or centred.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setInitialPosition(boolean initialPosition) {
        mInitialPosition = initialPosition;
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    /**
     * Selects the item at position and turns the ring to bring it to the front. A position outside
     * the items, such as -1, only clears the selection.
     */
    public void setSelection(int position) {
        boolean notify = !mInitialPosition;
        mInitialPosition = false;
        markSelected(position);
        if (position >= 0 && position < items.size()) {
            stopRunnable();
            rotation = -position * getSlotAngle();
            layoutItems();
            if (notify && onSelectedListener != null) {
                onSelectedListener.onSelected(position, items.get(position));
            }
        }
    }

    /**
     * Turns the ring by about deltaAngle degrees, animated, ending with an item at the front.
     */
    public void rotateCarousel(float deltaAngle) {
        stopRunnable();
        final float target = Math.round((rotation + deltaAngle) / getSlotAngle()) * getSlotAngle();
        rotateRunnable = new Runnable() {
            @Override
            public void run() {
                float remaining = target - rotation;
                if (Math.abs(remaining) <= ROTATION_STEP) {
                    rotation = target;
                    rotateRunnable = null;
                } else {
                    rotation += Math.signum(remaining) * ROTATION_STEP;
                    postDelayed(this, FRAME_DELAY);
                }
                layoutItems();
            }
        };
        post(rotateRunnable);
    }

    /**
     * Stops a running rotation where it is.
     */
    public void stopRunnable() {
        if (rotateRunnable != null) {
            removeCallbacks(rotateRunnable);
            rotateRunnable = null;
        }
    }

    /**
     * The ring no longer reacts to touch.
     */
    public void disableCarousel() {
        disabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (disabled) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // A touch that left no rotation running, such as a drag, settles the ring on an item.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && rotateRunnable == null) {
            rotateCarousel(0);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int height = 0;
        for (CarouselItem item : items) {
            height = Math.max(height, item.getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutItems();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        return drawOrder.length == childCount ? drawOrder[i] : i;
    }

    private float getSlotAngle() {
        return 360f / Math.max(1, items.size());
    }

    /**
     * The ring spans the width, less one item so the side items stay inside the view.
     */
    private float getRadius() {
        int itemWidth = 0;
        for (CarouselItem item : items) {
            itemWidth = Math.max(itemWidth, item.getMeasuredWidth());
        }
        return Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight() - itemWidth) / 2f);
    }

    /**
     * Places each item on the ring for the current rotation: x from the sine of its angle, depth
     * (0 at the front, twice the radius at the back) from the cosine.
     */
    private void layoutItems() {
        float radius = getRadius();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < items.size(); i++) {
            CarouselItem item = items.get(i);
            float angle = ((i * getSlotAngle() + rotation) % 360 + 360) % 360;
            double radians = Math.toRadians(angle);
            float z = (float) (radius * (1 - Math.cos(radians)));
            item.setCurrentAngle(angle);
            item.setItemZ(z);

            int width = item.getMeasuredWidth();
            int height = item.getMeasuredHeight();
            int left = Math.round(centerX + radius * (float) Math.sin(radians) - width / 2f);
            int top;
            switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.TOP:
                    top = getPaddingTop();
                    break;
                case Gravity.BOTTOM:
                    top = getHeight() - getPaddingBottom() - height;
                    break;
                default:
                    top = (getHeight() - height) / 2;
                    break;
            }
            item.layout(left, top, left + width, top + height);
            float scale = 1 - (1 - MIN_SCALE) * z / (2 * radius);
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
        Integer[] order = new Integer[items.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Float.compare(items.get(b).getItemZ(), items.get(a).getItemZ()));
        drawOrder = order;
        invalidate();
    }

    private void markSelected(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
    }

    /**
     * The nearest item under the point, or -1.
     */
    private int findItemAt(int x, int y) {
        for (int i = drawOrder.length - 1; i >= 0; i--) {
            items.get(drawOrder[i]).getHitRect(hitRect);
            if (hitRect.contains(x, y)) {
                return drawOrder[i];
            }
        }
        return -1;
    }
}
