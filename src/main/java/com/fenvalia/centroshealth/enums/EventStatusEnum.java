/*
 * Attaches a label to each event status; toString returns it exactly as given, so COMPLETED gives
 * "Completed" but UPCOMING gives "upcoming".
 */
package com.fenvalia.centroshealth.enums;

public enum EventStatusEnum {
      COMPLETED("Completed"),
      INCOMPLETE("Incomplete"),
      UPCOMING("upcoming"),
      MISSED("missed");
    private String status;

    EventStatusEnum(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return status;
    }
}
