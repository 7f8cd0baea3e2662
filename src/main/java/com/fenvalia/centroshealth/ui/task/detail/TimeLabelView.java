/*
 * Shows a task's time window as either a single label or a start/end range. The constructor
 * inflates the layout into this grid, keeps the title and the two time fields, and hides the range
 * parts. setEventTask and setVisitTask each pick a mode from whether the task has an end. In range
 * mode the start field shows "now" while the current time lies strictly inside the window. For
 * event tasks that span days, setEndDateTimeText adds the date to the end label. It does so only
 * when isSameDate finds the end on a different day, and an end at exactly midnight counts as the
 * day before.
 */
package com.fenvalia.centroshealth.ui.task.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public final class TimeLabelView extends GridLayout {

    /**
     * Never hidden: it holds "now", "Start", or the start time when the task has no end.
     */
    private final TextView mStartDateTitle;

    private final TextView mStartDateTime;

    private final TextView mEndDateTime;

    /**
     * Holds the start colon, start time, end title, end colon and end time, shown or hidden
     * together when switching between single-label and range mode. The start title is left out so
     * it always stays visible.
     */
    private final View[] mViews;

    public TimeLabelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLabelView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // Attaches the layout's children to this grid so the findViewById calls below can resolve
        // them.
        inflate(context, R.layout.view_time_label, this);

        mStartDateTitle = (TextView) findViewById(R.id.start_date_title);
        mStartDateTime = (TextView) findViewById(R.id.start_date_time);
        mEndDateTime = (TextView) findViewById(R.id.end_date_time);

        mViews = new View[]{
                findViewById(R.id.start_date_colon),
                mStartDateTime,
                findViewById(R.id.end_date_title),
                findViewById(R.id.end_date_colon),
                mEndDateTime,
        };

        // The view begins in single-label mode reading "now" until one of the setters is called.
        hideViews();

        mStartDateTitle.setText(getString(R.string.now));
    }

    public void setEventTask(final EventTask eventTask) {
        final LocalDateTime now = LocalDateTime.now();
        final LocalDateTime expirationDate = eventTask.getLocalExpirationDateTime();

        // No expiration means single-label mode. The title reads "now" unless the start is later
        // than now or the task is complete, in which case it shows the start time.
        if (expirationDate == null) {
            mStartDateTitle.setText(R.string.now);
            hideViews();
            if (eventTask.getLocalStartDateTime().isAfter(now) || eventTask.isComplete()) {
                mStartDateTitle.setText(DateUtils.getFormattedTime(getContext(), eventTask.getLocalStartDateTime().toDateTime()));
            }
        } else {
            mStartDateTitle.setText(R.string.start);
            showViews();

            final boolean sameDate = DateUtils.isSameLocalDay(
                    eventTask.getLocalStartDateTime().toDateTime(),
                    expirationDate.toDateTime());
            // The comparisons are strict, so a start exactly equal to now counts as outside the
            // window and shows the start time. Inside the window, the start field reads "now"
            // unless the task is complete, when the real start time is shown.
            if (eventTask.getLocalStartDateTime().isBefore(now) && expirationDate.isAfter(now)) {
                if (sameDate) {
                    if (eventTask.isComplete()) {
                        mStartDateTime.setText(DateUtils.getFormattedTime(getContext(), eventTask.getLocalStartDateTime().toDateTime()));
                        mEndDateTime.setText(DateUtils.getFormattedTime(getContext(), expirationDate.toDateTime()));
                    } else {
                        mStartDateTime.setText(getString(R.string.now));
                        mEndDateTime.setText(DateUtils.getFormattedTime(getContext(), expirationDate.toDateTime()));
                    }
                } else {
                    if (eventTask.isComplete()) {
                        mStartDateTime.setText(DateUtils.getFormattedTime(getContext(), eventTask.getLocalStartDateTime().toDateTime()));
                        // The days differ, so setEndDateTimeText decides whether the end label
                        // also needs the date.
                        setEndDateTimeText(eventTask.getLocalStartDateTime().toDateTime(), expirationDate.toDateTime());
                    } else {
                        mStartDateTime.setText(getString(R.string.now));
                        setEndDateTimeText(eventTask.getLocalStartDateTime().toDateTime(), expirationDate.toDateTime());
                    }
                }
            } else {
                mStartDateTime.setText(DateUtils.getFormattedTime(getContext(), eventTask.getLocalStartDateTime().toDateTime()));
                if (sameDate) {

                    mEndDateTime.setText(DateUtils.getFormattedTime(getContext(), expirationDate.toDateTime()));
                } else {
                    setEndDateTimeText(eventTask.getLocalStartDateTime().toDateTime(), expirationDate.toDateTime());
                }
            }
        }
    }

    public void setVisitTask(final VisitTask visitTask) {

        // Compares epoch milliseconds from DateUtils.getCurrentMillis. A future start puts the
        // start time in the title; otherwise it keeps "now".
        if (visitTask.getEndDate() == null) {
            mStartDateTitle.setText(R.string.now);
            hideViews();
            if (visitTask.getStartDate().getMillis() > DateUtils.getCurrentMillis()) {
                mStartDateTitle.setText(DateUtils.getNativeTime(getContext(), visitTask.getStartDate()));
            }
        } else {
            mStartDateTitle.setText(R.string.start);
            showViews();
            // Inside the window the start field reads "now". In every branch below, the end label
            // is written with getNativeTime alone, with no date added.
            if (visitTask.getStartDateTimeInMSeconds() < DateUtils.getCurrentMillis()
                    && visitTask.getEndDateInMSeconds() > DateUtils.getCurrentMillis()) {
                if (DateUtils.isSameLocalDay(visitTask.getStartDate(),
                        visitTask.getEndDate())) {

                    mStartDateTime.setText(getString(R.string.now));
                    mEndDateTime.setText(DateUtils.getNativeTime(getContext(), visitTask.getEndDate()));
                } else {

                    mStartDateTime.setText(getString(R.string.now));
                    mEndDateTime.setText(DateUtils.getNativeTime(getContext(),
                            visitTask.getEndDate()));
                }
            } else if (DateUtils.isSameLocalDay(visitTask.getStartDate(), visitTask.getEndDate())) {

                mStartDateTime.setText(DateUtils.getNativeTime(getContext(), visitTask.getStartDate()));
                mEndDateTime.setText(DateUtils.getNativeTime(getContext(), visitTask.getEndDate()));
            } else {

                mStartDateTime.setText(DateUtils.getNativeTime(getContext(), visitTask.getStartDate()));
                mEndDateTime.setText(DateUtils.getNativeTime(getContext(), visitTask.getEndDate()));
            }
        }
    }

    private String getString(final int id) {
        return getContext().getString(id);
    }

    private void hideViews() {
        setViewsVisibility(GONE);
    }

    private void showViews() {
        setViewsVisibility(VISIBLE);
    }

    private void setViewsVisibility(final int visibility) {
        for (final View view : mViews) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Shows only the end time when isSameDate treats start and end as one day; otherwise it shows
     * time plus date.
     */
    private void setEndDateTimeText(final DateTime start, final DateTime end) {
        if (isSameDate(start, end)) {
            mEndDateTime.setText(DateUtils.getNativeTime(getContext(), end));
        } else {
            mEndDateTime.setText(DateUtils.getFormattedTimeDate(getContext(), end));
        }
    }

    /**
     * Example: start Monday 22:00 and end Tuesday 00:00. The end sits at the start of its day, so
     * one day is subtracted and Monday is compared with Monday, giving "same" and a time-only
     * label. With an end of Tuesday 00:30 the days differ, so the date is shown.
     */
    private boolean isSameDate(final DateTime start, final DateTime end) {
        if (end.withTimeAtStartOfDay().isEqual(end)) {
            return DateUtils.isSameLocalDay(start, end.minusDays(1));
        } else {
            return DateUtils.isSameLocalDay(start, end);
        }
    }
}
