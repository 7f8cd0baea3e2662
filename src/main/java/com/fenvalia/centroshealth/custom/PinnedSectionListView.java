/*
 * Draws one section header over the top of the list while the rows of its section scroll beneath
 * it. Each scroll passes through the list's own listener, which forwards the call to any caller's
 * listener and then recomputes the pinned header. It searches back from the first visible row for
 * a pinned row, builds a detached copy of that row from the adapter, and shifts the copy up when
 * the next header reaches it. dispatchDraw paints the copy after the rows. A data change or a new
 * adapter drops the copy, and the next scroll rebuilds it.
 */
package com.fenvalia.centroshealth.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView whose section headers stay pinned at the top while their section scrolls under them.
 * The next header pushes the pinned one up. Which rows are headers is told by the adapter through
 * PinnedSectionListAdapter.
 */
public class PinnedSectionListView extends ListView {

    /**
     * Adapter of a PinnedSectionListView: rows of a pinned view type are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /**
         * viewType is the value the list's adapter returns from getItemViewType; negative types
         * never reach this method.
         */
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Receives every scroll call before the pinned header is updated.
     */
    private OnScrollListener delegateOnScrollListener;
    private PinnedSectionListAdapter pinnedSectionAdapter;
    /**
     * A view the list never adds as a child; it exists only to be drawn in dispatchDraw.
     */
    private View pinnedView;
    /**
     * -1 means no header is pinned.
     */
    private int pinnedPosition = -1;
    /**
     * Zero or negative: how far the pinned header is pushed up above the top padding.
     */
    private int pinnedOffset;

    /**
     * The rows may have moved or changed, so the cached header copy is discarded.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            destroyPinnedView();
        }

        @Override
        public void onInvalidated() {
            destroyPinnedView();
        }
    };

    private final OnScrollListener onScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (delegateOnScrollListener != null) {
                delegateOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is needed because the override only stores a delegate; calling it here would make
        // the internal listener its own delegate and never install it.
        super.setOnScrollListener(onScrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(onScrollListener);
    }

    /**
     * The list keeps its own scroll listener for the pinned header and passes every call on.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        delegateOnScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its changes stop clearing the pinned view; an
        // adapter without PinnedSectionListAdapter pins nothing.
        if (pinnedSectionAdapter != null) {
            pinnedSectionAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        pinnedSectionAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
        if (pinnedSectionAdapter != null) {
            pinnedSectionAdapter.registerDataSetObserver(dataSetObserver);
        }
        destroyPinnedView();
        super.setAdapter(adapter);
    }

    /**
     * Positions are the list's own, header views included; those are never pinned.
     */
    private boolean isPinned(ListAdapter adapter, int position) {
        // ListView gives its header and footer views a negative view type, which the next check
        // rejects.
        if (pinnedSectionAdapter == null || position < 0 || position >= adapter.getCount()) {
            return false;
        }
        int viewType = adapter.getItemViewType(position);
        return viewType >= 0 && pinnedSectionAdapter.isItemViewTypePinned(viewType);
    }

    private void updatePinnedView(int firstVisibleItem, int visibleItemCount) {
        ListAdapter adapter = getAdapter();
        int sectionPosition = -1;
        if (adapter != null && visibleItemCount > 0) {
            // Finds the last header at or above the top row: with headers at 0 and 5 and row 7 on
            // top, row 5 is pinned.
            for (int i = firstVisibleItem; i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    sectionPosition = i;
                    break;
                }
            }
        }
        if (sectionPosition < 0) {
            destroyPinnedView();
            return;
        }
        // The copy is rebuilt only when the section changes or after it was dropped.
        if (sectionPosition != pinnedPosition || pinnedView == null) {
            createPinnedView(adapter, sectionPosition);
        }

        // The next header pushes the pinned one up as it reaches it.
        pinnedOffset = 0;
        // Only the first header below the top row is checked, because the loop stops there.
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
            if (isPinned(adapter, i)) {
                // Child indexes count from the first visible row.
                View nextHeader = getChildAt(i - firstVisibleItem);
                int pinnedHeight = pinnedView.getHeight();
                if (nextHeader != null && nextHeader.getTop() - getPaddingTop() < pinnedHeight) {
                    // With a pinned height of 40, no top padding and the next header's top at 25,
                    // the offset is -15, so the pinned header is drawn 15 pixels higher.
                    pinnedOffset = nextHeader.getTop() - getPaddingTop() - pinnedHeight;
                }
                break;
            }
        }
        invalidate();
    }

    private void createPinnedView(ListAdapter adapter, int position) {
        // The copy is built without a convertView, so no row view is reused for it.
        View view = adapter.getView(position, null, this);
        // The width can be zero or negative before the first layout, so it is clamped to 0.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
    }

    private void destroyPinnedView() {
        pinnedView = null;
        pinnedPosition = -1;
        pinnedOffset = 0;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // The copy is drawn inside the padding, lowered by the negative offset.
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }
}
