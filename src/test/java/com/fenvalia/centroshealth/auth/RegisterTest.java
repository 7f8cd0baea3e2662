package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;

import org.junit.Test;

public class RegisterTest extends AuthAppTest {

    /** J14-J16, J18: a fresh install registers P-1001, sets its PIN and security answers, and reaches the tasks. */
    @Test
    public void registerSetPinAndAnswersReachesHome() {
        new AppDriver().signInNewPatient();
        String patient = StandInServer.get("/stub/patients/P-1001");
        assertTrue(patient, patient.contains("\"pinSet\":true") && patient.contains("\"securityQuestionIds\":[\"sq1\",\"sq2\",\"sq3\"]"));
    }
}
