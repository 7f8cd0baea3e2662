/*
 * Checks the background live study update. After sign-in the server is told to publish a new study
 * version and the app is sent to the background. The LSU job is then started by hand, as the
 * JobScheduler would start it. The test waits for the stored study to reach version 2, then checks
 * that it is marked up to date and that the server's patient record carries version 2.
 */
package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.service.LsuWorker;

import org.junit.Before;
import org.junit.Test;

public class LiveStudyUpdateTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /** The study has a new version; the LSU job, run while the app is in the background, recalculates and stores it. */
    @Test
    public void backgroundUpdateRecalculatesTheStudy() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        StandInServer.call("POST", "/stub/study/version");
        // Leaving first makes the job run while the app is stopped.
        Device.leave(app);
        Device.runScheduledWork(LsuWorker.TAG);
        app.waitFor("the study stored at version 2", d -> storedStudy().getStudyVersionNumber() == 2);
        assertTrue(storedStudy().isUpToDateWithStudyVersion());
        assertTrue(StandInServer.get("/stub/patients/P-1001").contains("\"studyVersionNumber\":2"));
    }

    private static Study storedStudy() {
        return ApiManager.getInstance().getStudyManager().getStudyDataFromDB();
    }
}
