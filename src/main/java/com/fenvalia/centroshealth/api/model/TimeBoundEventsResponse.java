/*
 * Holds a Jackson-bound sync reply for scheduled entries with ids of removed entries, new or
 * changed TimeBoundEventTask objects and the request date as received.
 */
package com.fenvalia.centroshealth.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TimeBoundEventsResponse {
    /**
     * These keys name "entities" rather than the "tasks" keys of the task reply, so the two
     * replies bind to different JSON shapes.
     */
    @JsonProperty("removedEntitiesIds")
    private List<String> removedEntitiesIds;
    @JsonProperty("newOrUpdatedEntities")
    private List<TimeBoundEventTask> newOrUpdatedEntities;
    /**
     * The request date stays the raw JSON string and is not parsed here.
     */
    @JsonProperty("requestDate")
    private String requestDate;

    public void setRemovedEntitiesIds(List<String> removedEntitiesIds) {
        this.removedEntitiesIds = removedEntitiesIds;
    }

    public void setNewOrUpdatedEntities(List<TimeBoundEventTask> newOrUpdatedEntities) {
        this.newOrUpdatedEntities = newOrUpdatedEntities;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public List<String> getRemovedEntitiesIds() {
        return removedEntitiesIds;
    }

    public List<TimeBoundEventTask> getNewOrUpdatedEntities() {
        return newOrUpdatedEntities;
    }

    public String getRequestDate() {
        return requestDate;
    }
}
