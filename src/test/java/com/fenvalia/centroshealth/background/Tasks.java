package com.fenvalia.centroshealth.background;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;


/** The patient's tasks as the app stores them and as the stand-in server has them. */
final class Tasks {

    private Tasks() {
    }

    /** As the task screen does on "complete": the completion goes to the offline queue. */
    static void complete(EventTask task, AppDriver app) {
        ApiManager.getInstance().getEventManager().markEventAsCompletedAsync(task).subscribe();
        app.settle();
    }

    /** The app's copy of the patient's first task with that name. */
    static EventTask named(String name) {
        return ApiManager.getInstance().getEventManager().getEventById(onServer(name).get("_id").asText());
    }

    static boolean completedOnServer(String name) {
        return onServer(name).path("isComplete").asBoolean();
    }

    private static JsonNode onServer(String name) {
        for (JsonNode task : StandInServer.patient("P-1001").get("tasks")) {
            if (name.equals(task.path("name").asText())) {
                return task;
            }
        }
        throw new AssertionError("No task " + name);
    }
}
