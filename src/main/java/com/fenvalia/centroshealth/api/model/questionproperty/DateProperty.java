/*
 * Holds the settings of a date question read by Jackson: whether to show the date and the time,
 * whether future dates are refused, and a list of EditCheck entries.
 */
package com.fenvalia.centroshealth.api.model.questionproperty;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * JSON keys that match no field are skipped instead of failing the read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DateProperty {

    @JsonProperty("showDate")
    private boolean showDate;

    @JsonProperty("showTime")
    private boolean showTime;

    @JsonProperty("disallowFutureDate")
    private boolean disallowFutureDate;

    @JsonProperty("editChecks")
    private List<EditCheck> editChecks;

    /**
     * The JSON key is fixed by the field annotation, so the should prefix of this getter does not
     * change it. A missing boolean key leaves the field false.
     */
    public boolean shouldShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean shouldShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public boolean isDisallowFutureDate() {
        return disallowFutureDate;
    }

    public void setDisallowFutureDate(boolean disallowFutureDate) {
        this.disallowFutureDate = disallowFutureDate;
    }

    public List<EditCheck> getEditChecks() {
        return editChecks;
    }

    public void setEditChecks(List<EditCheck> editChecks) {
        this.editChecks = editChecks;
    }
}
