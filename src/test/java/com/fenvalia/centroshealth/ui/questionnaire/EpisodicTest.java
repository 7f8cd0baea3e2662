/*
 * Drives an episodic headache questionnaire through the app's screens as a user would, then checks
 * what the server stored and what the screens show. Each test signs in a new patient, opens the
 * questionnaire from the task list and waits for the review page of past episodes before stepping
 * on with Next. The first test submits one episode and reopens the questionnaire to find it in the
 * review. The second picks a late time on an earlier day and reopens the date and time picker to
 * see that the time survives.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import static com.fenvalia.centroshealth.ui.questionnaire.Screens.next;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.tap;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.summary.SummaryFragment;
import com.fenvalia.centroshealth.ui.questionnaire.review.ReviewFragment;
import com.fenvalia.earlylook.R;

import org.joda.time.LocalDate;
import org.junit.Test;

import java.util.List;

/** A questionnaire taken whenever something happens, with a review of the earlier entries. */
public class EpisodicTest extends AppTest {

    /**
     * A new patient's review starts empty; after one submitted episode it lists the start and the
     * severity 6 chosen on the scale.
     */
    @Test
    public void headacheEpisodeIsRecordedAndShownInItsReviewNextTime() {
        AppDriver app = new AppDriver().signInNewPatient();
        Screens.openEpisodic(app, "Headache Episode");
        app.waitFor("the review of past episodes", d -> d.fragment(ReviewFragment.class) != null);
        // The screen description is the failure message, so a failed check shows what was on
        // screen.
        assertTrue(app.describe(), app.texts().contains("No episodes recorded yet."));
        next(app);
        // Opening the picker and pressing Done without changing anything accepts the date and time
        // it opens with.
        app.click(R.id.datePicker);
        tap(app, app.dialogs().get(0).findViewById(R.id.doneBtn));
        next(app);
        // Severity is picked by tapping the view whose text is exactly 6.
        tap(app, text(app, "6"));
        next(app);
        // After the last question, Next leads to the summary, whose single submit button sends the
        // instance and returns to the task list.
        assertNotNull(app.fragment(SummaryFragment.class));
        tap(app, app.current().findViewById(R.id.submit_questionnaire_single_button));
        app.waitFor("the task list", d -> d.current() instanceof CentrosHomeActivity);

        // The patient is new, so the first questionnaire instance on the server is the one just
        // submitted.
        JsonNode instance = Screens.patient().path("questionnaireInstances").path(0);
        assertEquals("5e00000000000000000000a3", instance.path("questionnaireId").asText());
        assertEquals(1, instance.path("isEpisodic").asInt());
        // The answers string ends with the last question's value, which for the severity scale is
        // the 6 that was tapped.
        assertTrue(Screens.answers(instance), Screens.answers(instance).endsWith("qa3-02=6;"));

        // Opening the same questionnaire again shows the review, now filled from the stored
        // episode.
        Screens.openEpisodic(app, "Headache Episode");
        app.waitFor("the review of past episodes", d -> d.fragment(ReviewFragment.class) != null);
        assertTrue(app.describe(), app.texts().containsAll(List.of("Your recent headache episodes", "Started", "Severity", "6")));
    }

    /** An episode's start yesterday at 23:59 keeps its time when the picker is opened again. */
    @Test
    public void lateTimeOnAnEarlierDayIsKeptWhenThePickerIsReopened() {
        AppDriver app = new AppDriver().signInNewPatient();
        Screens.openEpisodic(app, "Headache Episode");
        app.waitFor("the review of past episodes", d -> d.fragment(ReviewFragment.class) != null);
        next(app);
        LocalDate yesterday = LocalDate.now().minusDays(1);
        app.click(R.id.datePicker);
        // Joda months run 1 to 12 while DatePicker months run 0 to 11, hence the minus one when
        // setting yesterday.
        Dialog picker = app.dialogs().get(0);
        ((DatePicker) picker.findViewById(R.id.datePickerDialog)).updateDate(yesterday.getYear(), yesterday.getMonthOfYear() - 1, yesterday.getDayOfMonth());
        ((TimePicker) picker.findViewById(R.id.timePickerDialog)).setHour(23);
        ((TimePicker) picker.findViewById(R.id.timePickerDialog)).setMinute(59);
        tap(app, picker.findViewById(R.id.doneBtn));
        String answered = ((TextView) app.current().findViewById(R.id.datePicker)).getText().toString();
        // The field's text follows the clock format, 24-hour or 12-hour, so either form of 23:59
        // is accepted.
        assertTrue(answered, answered.startsWith("23:59") || answered.startsWith("11:59 PM"));

        // Reopening and pressing Done unchanged must write back the same text; a picker that fell
        // back to today or to another time would change it.
        app.click(R.id.datePicker);
        tap(app, app.dialogs().get(0).findViewById(R.id.doneBtn));
        assertEquals("reopening the picker keeps yesterday 23:59", answered,
                ((TextView) app.current().findViewById(R.id.datePicker)).getText().toString());
    }
}
