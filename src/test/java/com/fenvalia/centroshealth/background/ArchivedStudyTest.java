/*
 * Checks that the background live study update logs the patient out when the server says the study
 * is archived: sign in, set the server's study answer, run the LSU job by hand, then expect the
 * login screen.
 */
package com.fenvalia.centroshealth.background;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.service.LsuWorker;

import org.junit.Before;
import org.junit.Test;

public class ArchivedStudyTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /** An update that finds the study archived logs the patient out. */
    @Test
    public void archivedStudyLogsOut() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        // Set only after sign-in, so that just the job run below sees the archived flag.
        Device.stub("/stub/study", "{\"isStudyArchived\":true}");
        Device.runScheduledWork(LsuWorker.TAG);
        app.waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
    }
}
