/*
 * Runs the offline queue through its three failure rules in one session. Two completions are
 * queued offline: first the leaflet's, which the server refuses, then the welcome video's, which
 * is set to answer 503 twice. Back online, the welcome completion goes through after its retries.
 * The leaflet's completion is marked unrecoverable and no longer counts as unsynced. A 401 on the
 * next completion then ends the session and keeps that request queued as recoverable.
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
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue;
import com.fenvalia.centroshealth.volley.OfflineRequestQueue.SyncStatus;

import org.junit.Before;
import org.junit.Test;

public class OfflineQueueRulesTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * Queue rules: a request the server refuses (4xx) is dropped and the queue goes on with the next; a server error
     * (5xx) is retried until the request goes through; a 401 stops the queue, keeping the request.
     */
    @Test
    public void dropRetryAndStop() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        OfflineRequestQueue queue = CentrosHealth.getRequestQueue();
        // The leaflet only opens tomorrow: the server refuses its completion.
        EventTask leaflet = Tasks.named("Read the study leaflet");
        EventTask welcome = Tasks.named("Watch the welcome video");
        Device.online(false);
        Tasks.complete(leaflet, app);
        Tasks.complete(welcome, app);
        // Two 503 answers make the welcome completion succeed on its third send.
        Device.stub("/stub/fail", "{\"path\": \".*/" + welcome.getId() + "/complete\", \"status\": 503, \"times\": 2}");
        Device.online(true);
        app.waitFor("the next completion sent after two retries", d -> queue.getSyncStatusForEntityId(welcome.getId()) == SyncStatus.NONE);
        assertTrue(completedOnServer("Watch the welcome video"));
        assertEquals(SyncStatus.UNRECOVERABLE, queue.getSyncStatusForEntityId(leaflet.getId()));
        assertFalse(completedOnServer("Read the study leaflet"));
        // An unrecoverable request does not count as unsynced data.
        assertFalse(queue.hasUnsyncedData());

        // Matches any completion path once, so the daily task's completion is the one answered
        // 401.
        Device.stub("/stub/fail", "{\"path\": \".*/complete\", \"status\": 401, \"times\": 1}");
        EventTask daily = Tasks.named("Daily Symptoms");
        Tasks.complete(daily, app);
        app.waitFor("the session ended", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
        // Unlike a 4xx refusal, the 401 leaves the request queued for a later send.
        assertEquals(SyncStatus.RECOVERABLE, queue.getSyncStatusForEntityId(daily.getId()));
        assertTrue(queue.hasUnsyncedData());
    }
}
