/*
 * Holds a time picked in the time-only dialog and turns it into the answer's DateTime and its
 * display text. The builder copies hour, minute, second and millisecond into a new container, and
 * there are no date fields at all.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker;

import com.fenvalia.centroshealth.utils.DateUtils;

import org.joda.time.DateTime;

public class TimeContainer implements BaseDateContainer {

    private int hour;
    private int minute;
    private int second;
    private int millisecond;

    private TimeContainer() {}

    @Override
    public String getAnsweredString() {
        // Shows the time only, derived from the same DateTime that is stored as the answer.
        return DateUtils.getAnsweredTimeForDisplay(getAnsweredDate());
    }

    @Override
    public DateTime getAnsweredDate() {
        // Passes null where DateTimeContainer passes a date, so the day attached to the time is
        // left to DateUtils.getAnsweredTime.
        return DateUtils.getAnsweredTime(null, hour, minute, second, millisecond);
    }

    public static final class Builder {

        private int hour;
        private int minute;
        private int second;
        private int millisecond;

        private Builder() {
        }

        static Builder aTimeContainer() {
            return new Builder();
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

        /**
         * Any field not set on the builder stays 0.
         */
        public TimeContainer build() {
            final TimeContainer timeContainer = new TimeContainer();
            timeContainer.hour = this.hour;
            timeContainer.minute = this.minute;
            timeContainer.second = this.second;
            timeContainer.millisecond = this.millisecond;
            return timeContainer;
        }
    }
}
