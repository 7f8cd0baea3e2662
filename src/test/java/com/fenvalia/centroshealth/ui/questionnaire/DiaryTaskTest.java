/*
 * Adds a whole-day "Mood check" task to the seeded study schedule and serves it through a device
 * stub. A new patient then signs in, answers the mood diary and submits it from the summary. The
 * test then waits until the server both marks the task complete and records a lastActivityDate for
 * the patient.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import static com.fenvalia.centroshealth.ui.questionnaire.Screens.next;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.tap;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.text;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.background.Device;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.summary.SummaryFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.io.File;

/** Taking a diary questionnaire given as a task: it is submitted as the task, and the server is told of the activity. */
public class DiaryTaskTest extends AppTest {

    @Test
    public void diaryTaskReportsThePatientsActivity() throws Exception {
        ObjectMapper json = new ObjectMapper();
        // The seed file path is relative to the working directory the tests run from.
        ArrayNode schedule = (ArrayNode) json.readTree(new File("stubs/server/seed.json")).path("study").path("schedule");
        // Day 0 from 00:00 for 1440 minutes covers the whole first day, so the task is open
        // whenever the patient signs in.
        ObjectNode mood = schedule.addObject().put("key", "mood").put("eventType", "task").put("name", "Mood check")
                .put("questionnaire", "5e00000000000000000000a6").put("day", 0).put("startTime", "00:00").put("durationMinutes", 1440);
        // The stub serves a study object holding only the extended schedule. It is set before
        // sign-in, the order this test relies on.
        Device.stub("/stub/study", json.createObjectNode().set("schedule", schedule).toString());

        AppDriver app = new AppDriver().signInNewPatient();
        Screens.openTask(app, mood.path("name").asText());
        app.click(R.id.btnTasksDetail);
        app.waitFor("the mood diary", d -> d.texts().contains("How is your mood?"));
        tap(app, text(app, "Good"));
        next(app);
        // The second next passes one more screen after the mood question before the summary is
        // awaited.
        next(app);
        app.waitFor("the summary", d -> d.fragment(SummaryFragment.class) != null);
        tap(app, app.current().findViewById(R.id.submit_questionnaire_single_button));
        app.waitFor("the task list", d -> d.current() instanceof CentrosHomeActivity);

        // Both server checks poll, since they are only awaited after the app is back on the task
        // list.
        app.waitFor("the task completed on the server", d -> Screens.task(Screens.patient(), "Mood check").path("isComplete").asBoolean());
        app.waitFor("the activity reported", d -> Screens.patient().hasNonNull("lastActivityDate"));
    }
}
