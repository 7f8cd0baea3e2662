/*
 * Drives a signed-in patient from a questionnaire task's timeline row into its questionnaire.
 * Tapping the row opens the details fragment, whose button starts QuestionnaireActivity. The test
 * then checks the description shown there and the extras the activity was started with.
 */
package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.ui.questionnaire.QuestionnaireActivity;
import com.fenvalia.centroshealth.ui.task.detail.TaskDetailFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** A questionnaire task. */
public class QuestionnaireTaskTest extends AppTest {

    /** Tapping it on the timeline shows its details; Begin opens its questionnaire for that task. */
    @Test
    public void detailsThenQuestionnaire() {
        AppDriver app = new AppDriver().signInNewPatient();
        Home.tap(app, "Baseline Assessment")
                .waitFor("the task's details", d -> d.fragment(TaskDetailFragment.class) != null);
        // Home.text reads from the home screen's current page, so this is the details fragment's
        // text and not the covered list's.
        assertEquals(app.describe(), "Questions about you at the start of the study.", Home.text(app, R.id.detail));

        app.click(R.id.btnTasksDetail).waitFor("the questionnaire", d -> d.current() instanceof QuestionnaireActivity);
        assertEquals("5e00000000000000000000a2", app.current().getIntent().getStringExtra("questionnaireId"));
        assertEquals("Baseline Assessment", ((EventTask) app.current().getIntent().getSerializableExtra("CLASS_OBJECT")).getName());
    }
}
