/*
 * One row of the adherence log: a status label, an optional date, and a missed flag that stays
 * false unless the three-argument constructor sets it.
 */
package com.fenvalia.centroshealth.ui.status;

import org.joda.time.DateTime;

public class EntryWrapper {
    private DateTime date;
    private String status;
    private boolean missed = false;

    public EntryWrapper(String status, DateTime date) {
        this.date = date;
        this.status = status;
    }

    public EntryWrapper(String status, DateTime date, boolean missed) {
        this.date = date;
        this.status = status;
        this.missed = missed;
    }

    public DateTime getDate() {
        return date;
    }

    public String getStatus() {
        return status;
    }

    public boolean isMissed() {
        return missed;
    }
}
