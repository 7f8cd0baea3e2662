/*
 * Holds a Jackson-bound task sync reply with ids of removed tasks, new or changed EventTask
 * objects and the request date, each under its JSON key.
 */
package com.fenvalia.centroshealth.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TasksResponse {
    @JsonProperty("removedTaskIds")
    private List<String> removedTaskIds;
    @JsonProperty("newOrUpdatedTasks")
    private List<EventTask> newOrUpdatedTasks;
    /**
     * The request date stays the raw JSON string and is not parsed here, so callers get it back
     * exactly as received.
     */
    @JsonProperty("requestDate")
    private String requestDate;

    public void setRemovedTaskIds(List<String> removedTaskIds) {
        this.removedTaskIds = removedTaskIds;
    }

    public void setNewOrUpdatedTasks(List<EventTask> newOrUpdatedTasks) {
        this.newOrUpdatedTasks = newOrUpdatedTasks;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public List<String> getRemovedTaskIds() {
        return removedTaskIds;
    }

    public List<EventTask> getNewOrUpdatedTasks() {
        return newOrUpdatedTasks;
    }

    public String getRequestDate() {
        return requestDate;
    }
}
