/*
 * Drives the signed-in app through visit confirmation tasks and checks what reaches the server.
 * Each test looks a visit up by title to get its server id, taps that visit's confirmation row on
 * the timeline, answers on the details screen and reads the visit's acknowledgment status back
 * from the server. The confirmation predicate picks a row by task type and visit id, and has scans
 * the timeline's adapter with it to tell whether the row is still offered.
 */
package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.api.model.TaskEntity;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.centroshealth.ui.task.detail.TaskDetailFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.util.function.Predicate;

/** The downloaded visits the patient is asked to acknowledge (their acknowledgement window has begun). */
public class VisitConfirmationTest extends AppTest {

    /**
     * The timeline offers each such visit, whose details tell where and what; one is confirmed, for the other a
     * reschedule is asked: the server has both, and the confirmed one is no longer offered.
     */
    @Test
    public void visitConfirmedOrRescheduleAsked() {
        AppDriver app = new AppDriver().signInNewPatient();
        // The ids are fetched up front because timeline rows are matched by visit id, not by
        // title.
        String week2 = Home.serverId("visits", "Week 2 Visit");
        String end = Home.serverId("visits", "End of Study Visit");

        // Waiting for TaskDetailFragment before reading views makes R.id.detail and both buttons
        // resolve on the details screen rather than on the timeline.
        Home.tap(app, confirmation(week2)).waitFor("the visit's details", d -> d.fragment(TaskDetailFragment.class) != null);
        String details = Home.text(app, R.id.detail);
        assertTrue(details, details.contains(" at Riverside Clinic, room 2.") && details.contains("A blood sample will be taken."));
        assertEquals(app.current().getString(R.string.visit_acknowledgement_confirm), Home.text(app, R.id.acceptBtn));
        assertEquals(app.current().getString(R.string.visit_acknowledgement_decline), Home.text(app, R.id.rejectBtn));
        app.click(R.id.acceptBtn).waitFor("the timeline", d -> d.fragment(TasksFragment.class) != null);
        // The server's status is asserted at once, but the row's removal below is waited for,
        // giving the timeline time to update after it shows again.
        assertEquals("confirmed", Home.onServer("visits", week2).get("acknowledgment").get("status").asText());
        app.waitFor("the confirmed visit off the list", d -> !has(d, confirmation(week2)));

        Home.tap(app, confirmation(end)).waitFor("the visit's details", d -> d.fragment(TaskDetailFragment.class) != null);
        app.click(R.id.rejectBtn).waitFor("the timeline", d -> d.fragment(TasksFragment.class) != null);
        assertEquals("requested rescheduling", Home.onServer("visits", end).get("acknowledgment").get("status").asText());
        // A successful reschedule request leaves no alert open.
        assertNull(Home.alert(app));
    }

    /**
     * The server refuses the acknowledgement: an error is shown and the visit stays on offer, not shown as confirmed
     * (the choice never reached the server).
     */
    @Test
    public void failedAcknowledgementLeavesVisitUnconfirmed() {
        AppDriver app = new AppDriver().signInNewPatient();
        String week2 = Home.serverId("visits", "Week 2 Visit");
        // The stub asks for 503 answers, up to 10 times, on any path ending in this visit's
        // acknowledge URL, so the accept below fails on the server side.
        Home.stub("/stub/fail", "{\"path\": \".*/" + week2 + "/acknowledge\", \"status\": 503, \"times\": 10}");

        Home.tap(app, confirmation(week2)).waitFor("the visit's details", d -> d.fragment(TaskDetailFragment.class) != null);
        String error = app.current().getString(R.string.visit_acknowledgement_update_error);
        app.click(R.id.acceptBtn).waitFor("the error", d -> d.dialogShows(error));
        // Both buttons still showing their labels shows the details screen stayed open after the
        // error.
        assertEquals(app.current().getString(R.string.visit_acknowledgement_confirm), Home.text(app, R.id.acceptBtn));
        assertEquals(app.current().getString(R.string.visit_acknowledgement_decline), Home.text(app, R.id.rejectBtn));
        // A status of "none" shows no acknowledgement was stored.
        assertEquals("none", Home.onServer("visits", week2).get("acknowledgment").get("status").asText());
    }

    /**
     * Matches only confirmation-type visit rows with the given id; the instanceof check runs first
     * so the cast cannot fail, and calling equals on visitId keeps a null row id from throwing.
     */
    private static Predicate<TaskEntity> confirmation(String visitId) {
        return item -> item instanceof VisitTask && item.getType() == TaskEntity.TYPE.CONFIRMATION_VISIT_TASK
                && visitId.equals(((VisitTask) item).getId());
    }

    private static boolean has(AppDriver app, Predicate<TaskEntity> which) {
        // Home.list and its adapter are read again on each pass; items that are not TaskEntity are
        // skipped, and an empty list gives false.
        for (int i = 0; i < Home.list(app).getAdapter().getCount(); i++) {
            Object item = Home.list(app).getAdapter().getItem(i);
            if (item instanceof TaskEntity && which.test((TaskEntity) item)) {
                return true;
            }
        }
        return false;
    }
}
