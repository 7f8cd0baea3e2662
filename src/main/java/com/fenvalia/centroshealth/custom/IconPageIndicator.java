/*
 * Shows a row of icons, one for each page of a bound ViewPager, marks the current page's icon as
 * selected and scrolls the row to center it. setViewPager must be called first with a pager that
 * has an adapter. It registers this view as the pager's page listener and builds the icons. Page
 * events from the pager are passed on to one optional extra listener. A page change runs through
 * setCurrentItem, which also moves the pager, logs the shown fragment when the adapter is a
 * StatusAdapter, and queues a centering scroll.
 */
package com.fenvalia.centroshealth.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.status.StatusAdapter;
import com.fenvalia.earlylook.R;

public class IconPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    
    /**
     * Holds a centering scroll that has not run yet; the runnable clears it once it runs, so
     * onAttachedToWindow only re-posts a scroll that is still waiting.
     */
    private Runnable mIconSelector;

    private ViewPager mViewPager;

    private ViewPager.OnPageChangeListener mListener;

    private final IcsLinearLayout mIconsLayout;

    private int mSelectedIndex;

    private Context mContext;


    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);

        mIconsLayout = new IcsLinearLayout(context, com.viewpagerindicator.R.attr.vpiIconPageIndicatorStyle);
        addView(mIconsLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mContext = context;
    }

    private void animateToIcon(final int position) {
        final View iconView = mIconsLayout.getChildAt(position);
        if (mIconSelector != null) {
            // Drops any earlier queued scroll, so only the most recently selected position is
            // scrolled to.
            removeCallbacks(mIconSelector);
        }
        mIconSelector = new Runnable() {
            public void run() {
                // Centers the icon in the visible width, e.g. icon left 200, icon width 60, view
                // width 300 gives 200 - (300-60)/2 = 80.
                final int scrollPos = iconView.getLeft() - (getWidth() - iconView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                mIconSelector = null;
            }
        };
        // Posted rather than run at once, so the icon's position and width are read after layout.
        post(mIconSelector);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mIconSelector != null) {
            // Re-post the selector we saved
            post(mIconSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIconSelector != null) {
            removeCallbacks(mIconSelector);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }


    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; a different pager first has the old pager's
        // listener cleared.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        final PagerAdapter adapter = view.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Icons are rebuilt from scratch on each call, so a pager must already be bound.
        mIconsLayout.removeAllViews();

        int count = mViewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext(), null, com.viewpagerindicator.R.attr.vpiIconPageIndicatorStyle);
            view.setImageResource(R.drawable.status_icon_pageindicator_background);

            // The tag holds the page index the icon jumps to when clicked
            view.setTag("" + i);
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    int scrollToPage = Integer.parseInt(v.getTag().toString());
                    mViewPager.setCurrentItem(scrollToPage);
                }
            });

            view.setPadding(30,0,30,0);

            mIconsLayout.addView(view);
        }
        // Keeps the selection in range after the page count shrinks, e.g. index 5 with 3 pages
        // becomes 2, and with 0 pages becomes 0.
        if (mSelectedIndex >= count) {
            mSelectedIndex = Math.max(count - 1, 0);
        }
        setCurrentItem(mSelectedIndex);
        requestLayout();
    }


    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // The pager is moved to the same item, so calling this from code keeps the icons and the
        // pager in step.
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);

        if (mViewPager != null && mViewPager.getAdapter() != null && mViewPager.getAdapter() instanceof StatusAdapter && mViewPager.getAdapter().getCount() > 0) {
            StatusAdapter adapter = (StatusAdapter) mViewPager.getAdapter();

            String fragmentDisplayed = adapter.getItem(item).getClass().getSimpleName();

            ((CentrosHomeActivity) mContext).getLogger().debug("Status view swipped to: {} screen", fragmentDisplayed);
        }

        // Only the icon whose index equals item is selected and scrolled to; an item outside the
        // icon range leaves every icon unselected.
        int tabCount = mIconsLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            View child = mIconsLayout.getChildAt(i);
            boolean isSelected = (i == item);
            child.setSelected(isSelected);

            if (isSelected) {
                animateToIcon(item);
            }
        }

    }

    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }
}
