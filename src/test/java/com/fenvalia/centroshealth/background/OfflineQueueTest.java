/*
 * Checks the basic offline path for a task completion. With the network off, the completion is
 * queued as recoverable and unsynced, and the server has not recorded it. Turning the network back
 * on broadcasts a connectivity change and lets the queue send it. After that its status is NONE,
 * the server shows the task completed and nothing is left unsynced.
 */
package com.fenvalia.centroshealth.background;

import static com.fenvalia.centroshealth.background.Tasks.completedOnServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue.SyncStatus;

import org.junit.Before;
import org.junit.Test;

public class OfflineQueueTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /** A task completed without network waits in the queue, shown as not yet sent, and goes out once the network is back. */
    @Test
    public void completionWaitsForTheNetwork() {
        AppDriver app = new AppDriver().signInNewPatient();
        OfflineRequestQueue queue = CentrosHealth.getRequestQueue();
        EventTask task = Tasks.named("Watch the welcome video");
        Device.online(false);
        Tasks.complete(task, app);
        assertEquals(SyncStatus.RECOVERABLE, queue.getSyncStatusForEntityId(task.getId()));
        assertTrue(queue.hasUnsyncedData());
        assertFalse(completedOnServer("Watch the welcome video"));

        Device.online(true);
        // NONE is the status once the request has left the queue.
        app.waitFor("the completion sent", d -> queue.getSyncStatusForEntityId(task.getId()) == SyncStatus.NONE);
        assertTrue(completedOnServer("Watch the welcome video"));
        assertFalse(queue.hasUnsyncedData());
    }
}
