/*
 * Drives a newly signed-in patient through the baseline questionnaire. It checks the range and
 * date prompts, the none-of-the-above choice and a matrix that needs every row. It then compares
 * the stored answers and first score on the server side. Finally it reopens the completed baseline
 * from the history, edits the first answer and submits again. Each step assumes the screen the
 * step before it left, so reordering or removing a step shifts every later tap.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import static com.fenvalia.centroshealth.ui.questionnaire.Screens.choice;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.confirm;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.enter;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.matrixCell;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.next;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.summary.SummaryFragment;
import com.fenvalia.earlylook.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** The baseline's number, date, text, choice, none-of-the-above and matrix questions; then edited from the history. */
public class BaselineTest extends AppTest {

    @Test
    public void baselineIsTakenWithItsChecksThenEditedFromTheHistory() {
        AppDriver app = new AppDriver().signInNewPatient();
        Screens.openTask(app, "Baseline Assessment");
        app.click(R.id.btnTasksDetail);
        app.waitFor("the baseline", d -> d.current() instanceof QuestionnaireActivity);

        // 300 is above the 30 to 250 range named in the message, so the check's message is
        // expected before the answer is retyped.
        enter(app, "300");
        confirm(app, "Please enter a number from 30 to 250.");
        // The answer is typed as 72.50 but shown and stored as 72.5, so the trailing zero is
        // dropped on the way to the summary and the server.
        app.type(R.id.answer, "72.50");
        app.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        app.settle();
        assertTrue(app.describe(), app.texts().contains("72.5"));
        next(app);

        // A date two years back fails the one-year check, yet the same date is stored under qa2-01
        // below, so the check only asks for confirmation rather than rejecting the answer.
        pickDate(app, LocalDate.now().minusYears(2));
        confirm(app, "The date must be within the last year.");
        next(app);
        Screens.text(app, "Describe your symptoms in a few words.");
        enter(app, "Headache and nausea");
        next(app);
        tap(app, choice(app, "I smoke"));
        tap(app, choice(app, "None of the above"));
        next(app);
        // The last argument is the column tapped, and the same value is stored, as in qa2-05=1 and
        // qa2-06=0.
        tap(app, matrixCell(app, "Headache", 1));
        tap(app, matrixCell(app, "Nausea", 0));
        next(app);
        // With only two of the rows answered, next keeps the matrix on screen, so the Dizziness
        // row is still there to be answered.
        assertNotNull("the matrix needs every row: " + app.describe(), Screens.text(app, "Dizziness"));
        tap(app, matrixCell(app, "Dizziness", 3));
        next(app);
        tap(app, choice(app, "Good"));
        next(app);
        assertNotNull(app.fragment(SummaryFragment.class));
        tap(app, app.current().findViewById(R.id.submit_questionnaire_single_button));
        app.waitFor("the task list", d -> d.current() instanceof CentrosHomeActivity);

        JsonNode baseline = Screens.task(Screens.patient(), "Baseline Assessment");
        JsonNode instance = Screens.instance(Screens.patient(), baseline.path("questionnaireInstanceId").asText());
        // Answers come back as key=value pairs separated by "; ", in question order; qa2-04 and
        // qa2-08 have no entry.
        assertEquals("qa2-00=72.5; qa2-01=" + LocalDate.now().minusYears(2) + "; qa2-02=Headache and nausea; qa2-03=#noneOfTheAbove#;"
                + " qa2-05=1; qa2-06=0; qa2-07=3; qa2-09=2;", Screens.answers(instance));
        assertEquals("4", instance.path("scoreInstances").path(0).path("value").asText());

        // A completed task is found only after switching the history list to "All", and opening it
        // goes straight to the summary.
        app.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_history));
        app.settle();
        tap(app, Screens.text(app, "All"));
        Screens.openTask(app, "Baseline Assessment");
        app.click(R.id.btnTasksDetail);
        app.waitFor("the completed baseline", d -> d.fragment(SummaryFragment.class) != null);
        // "8 of 8" matches the eight answered keys in the string checked above.
        assertTrue(app.describe(), app.texts().containsAll(List.of("8 of 8 answered", "72.5", "Headache and nausea")));
        // Turning the screen must keep the summary and its answers.
        app.rotate().waitFor("the completed baseline, turned", d -> d.fragment(SummaryFragment.class) != null);
        assertTrue(app.describe(), app.texts().containsAll(List.of("8 of 8 answered", "72.5", "Headache and nausea")));
        // Edit returns to the first question, the number one, so 80 replaces 72.5 under qa2-00.
        tap(app, Screens.text(app, "Edit"));
        enter(app, "80");
        app.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_summary));
        app.settle();
        assertTrue(app.describe(), app.texts().contains("80"));
        tap(app, app.current().findViewById(R.id.submit_questionnaire_single_button));
        app.waitFor("the history", d -> d.current() instanceof CentrosHomeActivity);
        baseline = Screens.task(Screens.patient(), "Baseline Assessment");
        // The edit updates the same task, marked by editedDate, rather than creating another.
        assertTrue("the edit is recorded as one", baseline.has("editedDate"));
        instance = Screens.instance(Screens.patient(), baseline.path("questionnaireInstanceId").asText());
        // Only the start of the string is compared: the new first answer and the unchanged date
        // after it.
        assertTrue(Screens.answers(instance), Screens.answers(instance).startsWith("qa2-00=80; qa2-01=" + LocalDate.now().minusYears(2)));
    }

    private static void pickDate(AppDriver app, LocalDate date) {
        app.click(R.id.datePicker);
        Dialog picker = app.dialogs().get(0);
        ((DatePicker) picker.findViewById(R.id.datePickerDialog)).updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        tap(app, picker.findViewById(R.id.doneBtn));
    }
}
