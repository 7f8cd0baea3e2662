/*
 * Checks that a time-bound questionnaire is offered while its window is open, and that its branch
 * and number check work. A newly signed-in patient should have exactly one time-bound event open
 * now. The test opens Rescue Medication and answers No, which ends the questionnaire at once. It
 * then edits the answer to Yes, fails and passes the range check on the number question, and
 * submits. Finally it checks the instance stored on the patient record.
 */
package com.fenvalia.centroshealth.ui.questionnaire;

import static com.fenvalia.centroshealth.ui.questionnaire.Screens.confirm;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.enter;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.next;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.tap;
import static com.fenvalia.centroshealth.ui.questionnaire.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.questionnaire.fragments.summary.SummaryFragment;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** A time-bound questionnaire, offered only while one of its windows is open, taken with its branch and number check. */
public class TimeBoundTest extends AppTest {

    @Test
    public void rescueMedicationIsOfferedInItsWindowAndBranchesOnItsFirstAnswer() {
        AppDriver app = new AppDriver().signInNewPatient();
        List<TimeBoundEventTask> open = ApiManager.getInstance().getEventManager().getTimeBoundEventsForNow();
        // The offer depends on this single open window, so a schedule with zero or several open
        // events fails here first.
        assertEquals("only the first treatment period is open", 1, open.size());
        assertTrue(AppUtils.isAtLeastOneEventInTimeBoundsNow(open));

        Screens.openEpisodic(app, "Rescue Medication");
        app.waitFor("the rescue medication questions", d -> d.current() instanceof QuestionnaireActivity);
        // A No to the first question skips the rest, so the next screen is the summary with one
        // answer.
        tap(app, text(app, "No"));
        next(app);
        assertNotNull("no medication ends the questionnaire", app.fragment(SummaryFragment.class));
        assertTrue(app.describe(), app.texts().contains("1 of 1 answered"));
        // Edit returns to the first question, and Yes opens the follow-up number question.
        tap(app, text(app, "Edit"));
        tap(app, text(app, "Yes"));
        next(app);
        // 9 is outside 1 to 8, so the check shows this message, which confirm dismisses.
        enter(app, "9");
        confirm(app, "Please enter a number from 1 to 8.");
        app.type(R.id.answer, "2");
        // The done action is invoked directly through onOptionsItemSelected, then settle runs the
        // resulting work before moving on.
        app.current().onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        app.settle();
        next(app);
        assertTrue(app.describe(), app.texts().contains("2 of 2 answered"));
        tap(app, app.current().findViewById(R.id.submit_questionnaire_single_button));
        app.waitFor("the task list", d -> d.current() instanceof CentrosHomeActivity);

        JsonNode instance = Screens.patient().path("questionnaireInstances").path(0);
        // The stored instance must carry the rescue questionnaire's id and the two answers in the
        // form Screens.answers gives them.
        assertEquals("5e00000000000000000000a4", instance.path("questionnaireId").asText());
        assertEquals("qa4-00=1; qa4-01=2;", Screens.answers(instance));
        assertFalse(instance.path("_id").asText().isEmpty());
    }
}
