package com.fenvalia.centroshealth.lsu;

import static com.fenvalia.centroshealth.lsu.Updates.idle;
import static com.fenvalia.centroshealth.lsu.Updates.patient;
import static com.fenvalia.centroshealth.lsu.Updates.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.background.Device;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;

public class LsuVersionCheckTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /**
     * Version check: a study that is up to date ends the update at once, without a recalculation; a failed check
     * fails the update; either way the machine is idle again and the next update runs.
     */
    @Test
    public void upToDateEndsFailedCheckFails() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        assertNotNull(update(app).study);
        assertEquals(1, patient().get("generatedDataVersion").asInt());
        assertTrue(PreferenceUtils.getLsuLastSuccessTime() > 0);
        assertTrue(idle());

        Device.stub("/stub/fail", "{\"path\": \"/api/patients/[^/]+/studies/[^/]+\", \"status\": 503, \"times\": 1}");
        Updates.Outcome failed = update(app);
        assertNotNull(failed.error);
        assertNull(failed.study);
        assertTrue(idle());
        assertNotNull(update(app).study);
    }
}
