/*
 * Checks that manualTriggerSync sends a chosen queued request even while an earlier one keeps
 * failing. Two completions are queued offline, the leaflet's first. The server answers 503 to the
 * leaflet's completion, so once back online the queue keeps retrying it, and the welcome
 * completion behind it is not sent. A manual sync of the welcome task sends it, while the
 * leaflet's completion stays queued as recoverable.
 */
package com.fenvalia.centroshealth.background;

import static com.fenvalia.centroshealth.background.Tasks.completedOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.volley.OfflineRequest;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue.SyncStatus;

import org.junit.Before;
import org.junit.Test;

public class OfflineQueueManualSyncTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * Manual sync (the "not sent" banner of a task or questionnaire): the chosen request goes out first, ahead of
     * one the server keeps failing, which stays queued.
     */
    @Test
    public void manualSyncGoesFirst() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        OfflineRequestQueue queue = CentrosHealth.getRequestQueue();
        EventTask leaflet = Tasks.named("Read the study leaflet");
        EventTask welcome = Tasks.named("Watch the welcome video");
        // The pattern matches only the leaflet's completion path; 100 failures outlast the retries
        // this test waits for.
        Device.stub("/stub/fail", "{\"path\": \".*/" + leaflet.getId() + "/complete\", \"status\": 503, \"times\": 100}");
        Device.online(false);
        Tasks.complete(leaflet, app);
        Tasks.complete(welcome, app);
        Device.online(true);
        // Two retries show that the queue is held up by the leaflet, not merely slow to start.
        app.waitFor("the failing completion retried", d -> request(queue, leaflet).getRetryCount() >= 2);
        assertFalse(completedOnServer("Watch the welcome video"));

        queue.manualTriggerSync(welcome.getId());
        app.waitFor("the chosen completion sent", d -> completedOnServer("Watch the welcome video"));

        assertEquals(SyncStatus.RECOVERABLE, queue.getSyncStatusForEntityId(leaflet.getId()));
        assertFalse(completedOnServer("Read the study leaflet"));
    }

    /**
     * Finds the queued request whose entity instance id equals the task's id, and fails the test
     * if none is queued.
     */
    private static OfflineRequest request(OfflineRequestQueue queue, EventTask task) {
        for (OfflineRequest request : queue.getOfflineRequestsAll()) {
            if (task.getId().equals(request.getEntityInstanceId())) {
                return request;
            }
        }
        throw new AssertionError("No queued request for " + task.getName());
    }
}
