/*
 * Holds a serializable acknowledgment record with an int start offset, an acknowledgment instant
 * and a status string. equals and hashCode compare all three fields, and a record with no values
 * set is also treated as equal to null.
 */
package com.fenvalia.centroshealth.api.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.joda.time.DateTime;

public class VisitAcknowledgment implements Serializable {
    private int startOffset;
    private DateTime acknowledgedDate;
    private String status;

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public DateTime getAcknowledgedDate() {
        return acknowledgedDate;
    }

    public void setAcknowledgedDate(DateTime acknowledgedDate) {
        this.acknowledgedDate = acknowledgedDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a record with status "" and nothing else set
     * also counts as new.
     */
    private boolean isNew() {
        return acknowledgedDate == null && startOffset == 0 && TextUtils.isEmpty(status);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // an empty acknowledgment counts as equal to none at all
        if (o == null && isNew()) return true;
        // Past the blank-record case, null and objects of other classes are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        VisitAcknowledgment that = (VisitAcknowledgment) o;

        if (acknowledgedDate != null ? !acknowledgedDate.equals(that.acknowledgedDate) : that.acknowledgedDate != null) return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        return startOffset == that.startOffset;

    }

    @Override
    public int hashCode() {
        // A blank record hashes to 0: null status gives 0, null date gives 0, and 31*0+0 stays 0.
        int result = status != null ? status.hashCode() : 0;
        result = 31 * result + (acknowledgedDate != null ? acknowledgedDate.hashCode() : 0);
        result = 31 * result + startOffset;
        return result;
    }
}
