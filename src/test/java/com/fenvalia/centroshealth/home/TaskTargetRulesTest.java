package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.utils.TaskUtils;
import com.fenvalia.centroshealth.utils.TaskUtils.EventNavigationTarget;

import org.joda.time.DateTime;
import org.junit.Test;

/** The rule behind a tap on a task (timeline or history): what opens, by the task's state and settings. */
public class TaskTargetRulesTest extends AppTest {

    private static final DateTime NOW = DateTime.now();

    /** On the timeline: details unless completed, missed for good or not yet open; tasks without a details screen go straight to their questionnaire. */
    @Test
    public void fromTheTimeline() {
        assertEquals(EventNavigationTarget.DETAILS, target(task(-1, 1), false));
        assertEquals(EventNavigationTarget.TIMELINE, target(completed(task(-1, 1)), false));
        assertEquals(EventNavigationTarget.TIMELINE, target(task(-3, -2), false));
        EventTask late = task(-3, -2);
        late.setAllowLateCompletion(true);
        assertEquals(EventNavigationTarget.DETAILS, target(late, false));
        assertEquals(EventNavigationTarget.TIMELINE, target(task(2, 3), false));
        EventTask shownBefore = task(2, 3);
        shownBefore.setShowBeforeStartTime(true);
        assertEquals(EventNavigationTarget.DETAILS, target(shownBefore, false));

        assertEquals(EventNavigationTarget.QUESTIONNAIRE, target(direct(task(-1, 1), "q1"), false));
        assertEquals(EventNavigationTarget.TIMELINE, target(direct(task(-3, -2), "q1"), false));
        assertEquals(EventNavigationTarget.TIMELINE, target(direct(task(-1, 1), null), false));
    }

    /** From the history: details unless skipped; then a done questionnaire is viewed, or edited while edits are allowed and it is open. */
    @Test
    public void fromTheHistory() {
        assertEquals(EventNavigationTarget.DETAILS, target(completed(task(-3, -2)), true));
        assertEquals(EventNavigationTarget.VIEW, target(completed(direct(task(-3, -2), "q1")), true));
        EventTask editable = completed(direct(task(-1, 1), "q1"));
        editable.setAllowEdits(true);
        assertEquals(EventNavigationTarget.EDIT, target(editable, true));
        EventTask closed = completed(direct(task(-3, -2), "q1"));
        closed.setAllowEdits(true);
        assertEquals(EventNavigationTarget.VIEW, target(closed, true));
        assertEquals(EventNavigationTarget.QUESTIONNAIRE, target(direct(task(-1, 1), "q1"), true));
        assertEquals(EventNavigationTarget.HISTORY, target(direct(task(-3, -2), "q1"), true));
        assertEquals(EventNavigationTarget.HISTORY, target(completed(direct(task(-3, -2), null)), true));
    }

    private static EventNavigationTarget target(EventTask task, boolean fromHistory) {
        return TaskUtils.getTarget(task, fromHistory);
    }

    /** A task open from start to expiry, in days from now. */
    private static EventTask task(int startDays, int expiryDays) {
        EventTask task = new EventTask();
        task.setStartDateTime(NOW.plusDays(startDays));
        task.setExpirationDateTime(NOW.plusDays(expiryDays));
        return task;
    }

    private static EventTask completed(EventTask task) {
        task.setComplete(true);
        return task;
    }

    /** A task without a details screen, with or without a questionnaire. */
    private static EventTask direct(EventTask task, String questionnaireId) {
        task.setSkipMobileTaskDetailsScreen(true);
        task.setQuestionnaireId(questionnaireId);
        return task;
    }
}
