/*
 * Checks that a live study update started while the app is locked behind its PIN check does not
 * run on. The job is run with VerifyPasswordFragment on top. The state machine then stays busy and
 * the server's study stays at version 1. Only after the PIN is entered and CentrosHomeActivity is
 * current does the version reach 2 and the machine return to idle.
 */
package com.fenvalia.centroshealth.lsu;

import static com.fenvalia.centroshealth.lsu.Updates.idle;
import static com.fenvalia.centroshealth.lsu.Updates.patient;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.centroshealth.background.Device;
import com.fenvalia.centroshealth.service.LsuWorker;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class LsuPermissionTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /** The LSU job finds the PIN screen on top of the app: the update awaits permission until the home screen is back. */
    @Test
    public void updateWaitsForTheHomeScreen() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        // Raises the server's study version, so the next update has a recalculation to do.
        StandInServer.call("POST", "/stub/study/version");
        // Being away for 2100 ms is what brings up the PIN check on return, as the next wait
        // requires.
        app.leaveAndReturn(Duration.ofMillis(2100));
        app.waitFor("the PIN check", d -> d.fragment(VerifyPasswordFragment.class) != null);
        // Runs the scheduled job under its tag now, instead of waiting for its schedule.
        Device.runScheduledWork(LsuWorker.TAG);
        app.settle();
        assertFalse(idle());
        // Not idle yet the server still at version 1: the update is held, neither done nor
        // dropped.
        assertEquals(1, patient().get("studyVersionNumber").asInt());

        app.enterPin(AppDriver.PIN);
        app.waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
        app.waitFor("the study recalculated", d -> patient().get("studyVersionNumber").asInt() == 2);
        app.waitFor("the update ended", d -> idle());
    }
}
