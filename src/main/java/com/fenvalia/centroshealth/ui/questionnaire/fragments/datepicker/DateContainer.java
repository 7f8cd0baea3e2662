/*
 * Stores the year, zero-based month and day set through its builder, and turns them into an
 * answered DateTime using DateUtils. The display string is built from that same DateTime, so both
 * values always match.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.utils.DateUtils;

import org.joda.time.DateTime;

public class DateContainer implements BaseDateContainer {
    private int month;
    private int dayOfMonth;
    private int year;

    /**
     * Instances are created only through Builder.build.
     */
    private DateContainer() {
    }




    @Override
    public String getAnsweredString() {
        return DateUtils.getDateString(CentrosHealth.getAppContext(), getAnsweredDate());
    }

    @Override
    public DateTime getAnsweredDate() {
        // stored month is zero-based
        return DateUtils.getAnsweredDate(year, month + 1, dayOfMonth);
    }

    /**
     * The setters are package-private, so only this package can fill the fields; any field left
     * unset stays 0.
     */
    public static final class Builder {

        private int month;
        private int dayOfMonth;
        private int year;

        private Builder() {
        }

        static Builder aDateContainer() {
            return new Builder();
        }

        Builder year(int year) {
            this.year = year;
            return this;
        }

        /**
         * Expects a zero-based month: a value of 0 is passed to DateUtils as 1 by getAnsweredDate.
         */
        Builder month(int month) {
            this.month = month;
            return this;
        }

        Builder dayOfMonth(int dayOfMonth) {
            this.dayOfMonth = dayOfMonth;
            return this;
        }

        /**
         * Values are copied into a new instance, so later builder calls do not change containers
         * that were already built.
         */
        public DateContainer build() {
            DateContainer dateContainer = new DateContainer();
            dateContainer.month = this.month;
            dateContainer.dayOfMonth = this.dayOfMonth;
            dateContainer.year = this.year;
            return dateContainer;
        }
    }
}
