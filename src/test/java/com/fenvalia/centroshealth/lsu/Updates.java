package com.fenvalia.centroshealth.lsu;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.model.Study;

import java.util.concurrent.atomic.AtomicReference;

/** Live study updates started as the pull-to-refresh starts them, and the patient's study on the stand-in server. */
final class Updates {

    private Updates() {
    }

    static final class Outcome {
        Study study;
        Throwable error;
    }

    /** Starts an update (with its completion callbacks) and waits for its outcome. */
    static Outcome update(AppDriver app) {
        AtomicReference<Outcome> done = new AtomicReference<>();
        Outcome outcome = new Outcome();
        LiveStudyUpdateManager.getInstance().startUpdate(study -> {
            outcome.study = study;
            done.set(outcome);
        }, error -> {
            outcome.error = error;
            done.set(outcome);
        });
        app.waitFor("the update's outcome", d -> done.get() != null);
        return outcome;
    }

    static boolean idle() {
        return LiveStudyUpdateManager.getInstance().lsuStateMachine.isIdle();
    }

    /** The patient's study on the server: studyVersionNumber, generatedDataVersion. */
    static JsonNode patient() {
        return StandInServer.patient("P-1001");
    }
}
