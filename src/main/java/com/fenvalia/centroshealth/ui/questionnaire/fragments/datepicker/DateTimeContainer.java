/*
 * Holds a date and time picked in the date-time dialog and turns them into the answer's DateTime
 * and its display text. A package-private builder collects the fields, and build copies them into
 * a new container that has no setters. Both getters derive from the same DateTime, so the stored
 * value and the shown text agree.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.utils.DateUtils;

import org.joda.time.DateTime;

public class DateTimeContainer implements BaseDateContainer {

    private int dayOfMonth;
    private int hour;
    private int minute;
    private int second;
    private int millisecond;
    /**
     * Zero-based, as DatePicker delivers it; getAnsweredDate adds 1.
     */
    private int month;
    private int year;

    private DateTimeContainer() {}

    @Override
    public String getAnsweredString() {
        // Uses the same two-line layout, time first and date second, that DatePickerFragment
        // splits when it reopens the dialog.
        return String.format("%s\n%s",
                DateUtils.getAnsweredTimeForDisplay(getAnsweredDate()), DateUtils.getDateString(CentrosHealth.getAppContext(), getAnsweredDate()));
    }

    @Override
    public DateTime getAnsweredDate() {
        // Example: picker month 0 becomes 1 before the date is built, and then the hour, minute,
        // second and millisecond are applied to it.
        return DateUtils.getAnsweredTime(DateUtils.getAnsweredDate(year, month + 1 /* Zero indexed for DatePickerDialog */, dayOfMonth), hour, minute, second, millisecond);
    }

    public static final class Builder {

        private int dayOfMonth;
        private int hour;
        private int minute;
        private int second;
        private int millisecond;
        private int month;
        private int year;

        private Builder() {
        }

        static Builder aDateTimeContainer() {
            return new Builder();
        }

        Builder dayOfMonth(final int dayOfMonth) {
            this.dayOfMonth = dayOfMonth;
            return this;
        }

        Builder hour(final int hour) {
            this.hour = hour;
            return this;
        }

        Builder minute(final int minute) {
            this.minute = minute;
            return this;
        }

        Builder second(final int second) {
            this.second = second;
            return this;
        }

        Builder millisecond(final int millisecond) {
            this.millisecond = millisecond;
            return this;
        }

        Builder month(final int month) {
            this.month = month;
            return this;
        }

        Builder year(final int year) {
            this.year = year;
            return this;
        }

        /**
         * Any field not set on the builder stays 0.
         */
        public DateTimeContainer build() {
            final DateTimeContainer dateTimeContainer = new DateTimeContainer();
            dateTimeContainer.dayOfMonth = this.dayOfMonth;
            dateTimeContainer.hour = this.hour;
            dateTimeContainer.year = this.year;
            dateTimeContainer.month = this.month;
            dateTimeContainer.minute = this.minute;
            dateTimeContainer.second = this.second;
            dateTimeContainer.millisecond = this.millisecond;
            return dateTimeContainer;
        }
    }
}
