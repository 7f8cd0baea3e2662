/*
 * Maps each visit confirmation state to the text returned by getTitle, such as "none" for
 * PENDING_VISIT.
 */
package com.fenvalia.centroshealth.enums;

public enum VisitConfirmation {
    PENDING_VISIT("none"),ACCEPTED_VISIT("confirmed"),REJECTED_VISIT("requested rescheduling");

    private String title;

    VisitConfirmation(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
