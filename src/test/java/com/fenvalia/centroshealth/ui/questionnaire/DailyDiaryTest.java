/*
 * Takes the daily symptoms diary through its yes/no, instructional, pain, numeric, sliding and
 * vertical scale screens and submits it. It then checks the stored answers and score, and looks
 * for a follow-up task that starts about two hours after completion. It also checks the task
 * downloaded again by pull-to-refresh and the read-only summary opened from the history. Last, it
 * moves the default time zone so that the follow-up is recalculated and sent to the server, then
 * restores the zone.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import static com.fenvalia.centroshealth.ui.questionnaire.Screens.next;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.tap;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.text;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.InstructionalFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.NRSFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.PainScaleFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.SlidingScaleFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.VerticalVASFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.YesNoFragment;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.summary.SummaryFragment;
import com.fenvalia.earlylook.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;
import java.util.TimeZone;

/**
 * The daily diary taken from its task, every scale in it, submitted, followed up, downloaded again; the
 * follow-up recalculated on a time-zone change.
 */
public class DailyDiaryTest extends AppTest {

    @Test
    public void dailyDiaryWithEveryScaleIsSubmittedAndComesBackCompleted() {
        AppDriver app = new AppDriver().signInNewPatient();
        Screens.openTask(app, "Daily Symptoms");
        app.click(R.id.btnTasksDetail);
        app.waitFor("the daily diary", d -> d.fragment(YesNoFragment.class) != null);
        next(app);
        // Next on an unanswered required yes/no question leaves that question on screen.
        assertNotNull("a required question left empty is not left: " + app.describe(), app.fragment(YesNoFragment.class));
        tap(app, text(app, "Yes"));
        next(app);
        assertNotNull(app.fragment(InstructionalFragment.class));
        next(app);
        tap(app, text(app, "Yes"));
        next(app);
        // "Some Pain" is stored as qa1-03=2 and shown in the history summary as "2 - Some Pain".
        tap(app, text(app, "Some Pain"));
        assertNotNull(app.fragment(PainScaleFragment.class));
        next(app);
        assertNotNull(app.fragment(NRSFragment.class));
        tap(app, text(app, "7"));
        next(app);
        assertNotNull(app.fragment(SlidingScaleFragment.class));
        View slider = app.current().findViewById(R.id.rangebar);
        // A touch at the far right end of the slider is stored as 100 (qa1-05).
        touch(app, slider, slider.getWidth() - 1, slider.getHeight() / 2f);
        next(app);
        assertNotNull(app.fragment(VerticalVASFragment.class));
        View vas = app.current().findViewById(R.id.verticalRangeBar);
        // The touch is at y 0, the top of the vertical bar, and is also stored as 100 (qa1-06), so
        // the top is the highest value.
        touch(app, vas, vas.getWidth() / 2f, 0);
        next(app);
        assertNotNull(app.fragment(SummaryFragment.class));
        // Six answers are stored (qa1-00 and qa1-02 to qa1-06); the instructional screen, qa1-01,
        // adds none.
        assertTrue(app.describe(), app.texts().contains("6 of 6 answered"));
        tap(app, app.current().findViewById(R.id.submit_questionnaire_single_button));
        app.waitFor("the task list", d -> d.current() instanceof CentrosHomeActivity);

        JsonNode patient = Screens.patient();
        JsonNode daily = Screens.task(patient, "Daily Symptoms");
        assertTrue(daily.path("isComplete").asBoolean());
        JsonNode instance = Screens.instance(patient, daily.path("questionnaireInstanceId").asText());
        assertEquals("qa1-00=1; qa1-02=1; qa1-03=2; qa1-04=7; qa1-05=100; qa1-06=100;", Screens.answers(instance));
        assertEquals("17", instance.path("scoreInstances").path(0).path("value").asText());
        JsonNode followUp = null;
        // Any task with a non-null parentTimedTaskId counts, and the last such task in the list
        // wins.
        for (JsonNode task : patient.path("tasks")) {
            if (!task.path("parentTimedTaskId").isMissingNode() && !task.path("parentTimedTaskId").isNull()) {
                followUp = task;
            }
        }
        assertNotNull("a headache generates the follow-up", followUp);
        long sinceCompletion = date(followUp.path("startDateTime")).getMillis() - date(daily.path("completedDate")).getMillis();
        // 2 * 3600_000 is 7,200,000 ms, or two hours, and the 120_000 ms tolerance allows two
        // minutes either way.
        assertTrue("the follow-up starts 2 h after completion (to the minute): " + sinceCompletion,
                Math.abs(sinceCompletion - 2 * 3600_000) < 120_000);

        Screens.pullToRefresh(app);
        // The refresh is taken as finished once no dialog is showing.
        app.waitFor("the refreshed list", d -> d.dialogs().isEmpty());
        // The task read back from the app's own event store must be complete and point to the same
        // questionnaire instance as on the server.
        EventTask downloaded = ApiManager.getInstance().getEventManager().getEventById(daily.path("_id").asText());
        assertTrue(downloaded.isComplete());
        assertEquals(instance.path("_id").asText(), downloaded.getQuestionnaireInstanceId());

        app.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        app.settle();
        tap(app, text(app, "All"));
        Screens.openTask(app, "Daily Symptoms");
        app.click(R.id.btnTasksDetail);
        app.waitFor("the completed diary", d -> d.fragment(SummaryFragment.class) != null);
        assertTrue(app.describe(), app.texts().containsAll(List.of("Study medication", "Yes", "Headache", "2 - Some Pain")));
        // The history summary for this diary has no Edit control, unlike the baseline.
        assertFalse("a diary that allows no edits is only shown", app.texts().contains("Edit"));

        // Recalculation: the phone moves to another time zone; the follow-up is recalculated for that zone (its
        // start moved by the zone's offset) and sent to the server.
        TimeZone zone = TimeZone.getDefault();
        // Tokyo's raw offset is +9 h, so New York is used when the current zone already has that
        // offset. Either way the raw offset changes.
        TimeZone moved = TimeZone.getTimeZone(zone.getRawOffset() == 9 * 3600_000 ? "America/New_York" : "Asia/Tokyo");
        long start = date(followUp.path("startDateTime")).getMillis();
        String followUpId = followUp.path("_id").asText();
        // TimeZone.setDefault changes the zone for the whole JVM, so the finally block puts it
        // back even if the wait fails.
        try {
            TimeZone.setDefault(moved);
            app.current().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            // The server records the zone each follow-up was generated in, and the wait ends once
            // that is the new zone's ID.
            app.waitFor("the recalculated follow-up on the server", d -> moved.getID().equals(
                    byId(Screens.patient(), followUpId).path("generatedDateTimeZone").path("timezoneId").asText()));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertNotEquals(start, date(byId(Screens.patient(), followUpId).path("startDateTime")).getMillis());
    }

    /**
     * Searches the patient's tasks by _id; a missing task throws AssertionError and so fails the
     * test with the id.
     */
    private static JsonNode byId(JsonNode patient, String id) {
        for (JsonNode task : patient.path("tasks")) {
            if (id.equals(task.path("_id").asText())) {
                return task;
            }
        }
        throw new AssertionError("No task " + id);
    }

    private static DateTime date(JsonNode serverDate) {
        // Server dates put a comma between date and time and end with a numeric offset such as
        // +0900, which Z parses.
        return DateTime.parse(serverDate.asText(), org.joda.time.format.DateTimeFormat.forPattern("yyyy-MM-dd,HH:mm:ss.SSSZ"));
    }
}
