/*
 * Serializable holder for one LogFormat, set at construction and replaceable later. Serializing it
 * succeeds only if that LogFormat is serializable too.
 */
package com.fenvalia.centroshealth.api.model;

import java.io.Serializable;

public class EventLogFormat implements Serializable {
    private LogFormat event;

    public EventLogFormat(LogFormat event) {
        this.event = event;
    }

    public LogFormat getEvent() {
        return event;
    }

    public void setEvent(LogFormat event) {
        this.event = event;
    }
}
