/*
 * Checks what the home screen downloads at sign-in when the server's study has been moved to a new
 * version beforehand. The server's patient record and the stored study both reach version 2. The
 * stored visit list has as many visits as the server's record, the content library holds seven
 * items, and at least one event task is stored.
 */
package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.VisitTask;

import io.reactivex.observers.TestObserver;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class StudyDownloadTest extends AppTest {

    @Before
    public void phone() {
        Device.likeAPhone();
    }

    /** The home screen downloads the study (recalculated first when the study has a new version) and the patient's data. */
    @Test
    public void homeDownloadsStudyAndData() throws Exception {
        // The version is raised before sign-in, so the first download already has to recalculate
        // the study.
        StandInServer.call("POST", "/stub/study/version");
        AppDriver app = new AppDriver().signInNewPatient();
        JsonNode patient = StandInServer.patient("P-1001");
        assertEquals(2, patient.get("studyVersionNumber").asInt());
        ApiManager api = ApiManager.getInstance();
        assertEquals(2, api.getStudyManager().getStudyDataFromDB().getStudyVersionNumber());
        // The visit list is read asynchronously; the test observer records its emission, which is
        // awaited below.
        TestObserver<List<VisitTask>> visits = api.getVisitManager().getVisitTaskListFromDBAsync().test();
        app.waitFor("the stored visits", d -> visits.valueCount() == 1);
        assertEquals(patient.get("visits").size(), visits.values().get(0).size());
        assertEquals(7, api.getContentServiceManager().getContentListFromDB().size());
        assertTrue(api.getEventManager().getEventTaskListCount() > 0);
    }
}
