/*
 * Checks the retry limit of the study recalculation in a live study update. Each round raises the
 * server's study version, then makes the recalculate endpoint fail a set number of times, then
 * runs one update and waits for its outcome.
 */
package com.fenvalia.centroshealth.lsu;

import static com.fenvalia.centroshealth.lsu.Updates.idle;
import static com.fenvalia.centroshealth.lsu.Updates.patient;
import static com.fenvalia.centroshealth.lsu.Updates.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.background.Device;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;

public class LsuRetryTest extends AppTest {

    /**
     * A failure rule for the server: requests whose path ends in /recalculate get 503, as many
     * times as the %d given.
     */
    private static final String FAIL_RECALCULATION = "{\"path\": \".*/recalculate\", \"status\": 503, \"times\": %d}";

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * A new study version: the update recalculates and downloads it. A failed recalculation is retried, up to
     * three tries in all, and each update has its tries anew; a third failure fails the update.
     */
    @Test
    public void recalculationIsRetried() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        // Two rounds, versions 2 and 3, each with two failures: the third try succeeds. Succeeding
        // again in round two shows each update starts with its own tries.
        for (int version = 2; version <= 3; version++) {
            StandInServer.call("POST", "/stub/study/version");
            Device.stub("/stub/fail", String.format(FAIL_RECALCULATION, 2));
            Updates.Outcome outcome = update(app);
            assertNotNull(String.valueOf(outcome.error), outcome.study);
            assertEquals(version, outcome.study.getStudyVersionNumber());
            assertEquals(version, patient().get("studyVersionNumber").asInt());
            // A successful update also clears the stored recalculation-needed flag.
            assertFalse(PreferenceUtils.lsuIsRecalculationNeeded());
            assertTrue(idle());
        }

        StandInServer.call("POST", "/stub/study/version");
        // Three failures use up all three tries: the update reports an error, and the server study
        // stays at version 3.
        Device.stub("/stub/fail", String.format(FAIL_RECALCULATION, 3));
        assertNotNull(update(app).error);
        assertEquals(3, patient().get("studyVersionNumber").asInt());
        assertTrue(idle());
    }
}
