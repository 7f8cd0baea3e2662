package com.fenvalia.centroshealth.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenvalia.earlylook.R;

/**
 * PinnedSectionListView with pull to refresh: pulling the list down from its top past the height
 * of the refresh header and letting go starts a refresh, which lasts until onRefreshComplete.
 */
public class PinnedSectionRefreshListView extends PinnedSectionListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * The header moves by the pulled distance divided by this.
     */
    private static final float PULL_RESISTANCE = 1.7f;

    private final TextView refreshHeader;
    private final int headerPadding;
    private final int headerHeight;
    private OnRefreshListener onRefreshListener;
    private boolean lockScrollWhileRefreshing;
    private boolean refreshing;
    private boolean pulling;
    private float pullStartY = -1;
    private int pulledDistance;

    public PinnedSectionRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PinnedSectionRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new TextView(context);
        refreshHeader.setGravity(Gravity.CENTER);
        headerPadding = (int) (16 * getResources().getDisplayMetrics().density);
        refreshHeader.setPadding(0, headerPadding, 0, headerPadding);
        refreshHeader.setText(R.string.pull_to_refresh);
        refreshHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = refreshHeader.getMeasuredHeight();
        showHeader(0);
        addHeaderView(refreshHeader, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * While locked, a running refresh keeps the list from scrolling.
     */
    public void setLockScrollWhileRefreshing(boolean lockScrollWhileRefreshing) {
        this.lockScrollWhileRefreshing = lockScrollWhileRefreshing;
    }

    /**
     * Ends the refresh and hides the refresh header.
     */
    public void onRefreshComplete() {
        refreshing = false;
        refreshHeader.setText(R.string.pull_to_refresh);
        showHeader(0);
    }

    /**
     * Shows the given height of the refresh header: 0 hides it, headerHeight shows it whole.
     */
    private void showHeader(int height) {
        refreshHeader.setPadding(0, headerPadding - headerHeight + height, 0, headerPadding);
    }

    /**
     * Whether the list shows its top. The hidden refresh header has no height, so the list lays out
     * from the first row once it has been scrolled.
     */
    private boolean atTop() {
        return getFirstVisiblePosition() == 0 || getFirstVisiblePosition() == getHeaderViewsCount()
                && getChildCount() > 0 && getChildAt(0).getTop() >= getListPaddingTop();
    }

    /**
     * The finger mostly lands on a row, which takes the touch down, so the start of a pull is
     * noted here; once the finger moves, the list takes the touch over and onTouchEvent follows it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pullStartY = atTop() && !refreshing ? event.getY() : -1;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && lockScrollWhileRefreshing && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = atTop() && !refreshing ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pullStartY >= 0 && atTop()) {
                    pulledDistance = (int) ((event.getY() - pullStartY) / PULL_RESISTANCE);
                    if (pulledDistance > 0 || pulling) {
                        pulling = true;
                        showHeader(Math.max(pulledDistance, 0));
                        refreshHeader.setText(pulledDistance >= headerHeight ? R.string.release_to_refresh : R.string.pull_to_refresh);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                if (pulling) {
                    pulling = false;
                    if (pulledDistance >= headerHeight && event.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        showHeader(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void startRefresh() {
        refreshing = true;
        showHeader(headerHeight);
        refreshHeader.setText(R.string.loading);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }
}
