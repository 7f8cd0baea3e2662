package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertEquals;

import androidx.work.WorkInfo;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.service.LsuWorker;

import org.junit.Before;
import org.junit.Test;

public class NetworkStackTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * The app keeps the session the server set at sign-in and sends it with its calls (the downloads went
     * through); when a call answers 401 (the session expired), the update work is stopped and the login screen shown.
     */
    @Test
    public void expiredSessionStopsUpdatesAndAsksToLogIn() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        assertEquals(WorkInfo.State.ENQUEUED, Device.work(LsuWorker.TAG));
        app.waitFor("the stored session", d -> CentrosHealth.getCookiePreference().getString("X-CH-Session", "").length() > 0);

        Device.stub("/stub/fail", "{\"path\": \"/api/patients/[^/]+/studies/[^/]+\", \"status\": 401, \"times\": 1}");
        Device.runScheduledWork(LsuWorker.TAG);
        app.waitFor("the update work stopped", d -> state() == WorkInfo.State.CANCELLED);
        app.waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
    }

    private static WorkInfo.State state() {
        try {
            return Device.work(LsuWorker.TAG);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
