package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class RegisterTest extends AppTest {

    /** A fresh install registers P-1001, sets its PIN and security answers, and reaches the tasks. */
    @Test
    public void registerSetPinAndAnswersReachesHome() {
        new AppDriver().signInNewPatient();
        String patient = StandInServer.get("/stub/patients/P-1001");
        assertTrue(patient, patient.contains("\"pinSet\":true") && patient.contains("\"securityQuestionIds\":[\"sq1\",\"sq2\",\"sq3\"]"));
    }

    /**
     * Registration refusals as the app shows them: Log in before registering, an empty field (Submit stays off), a
     * wrong registration code, and a PIN confirmation that does not match.
     */
    @Test
    public void registrationRefusalsAsShown() {
        AppDriver app = new AppDriver().launch()
                .waitFor("the registration screen", d -> d.fragment(RegisterWithPatientIdFragment.class) != null);
        app.click(R.id.login_btn);
        assertEquals("Please register to begin using the app.", AuthFlows.dialogText(app));
        AuthFlows.tapInDialog(app, R.string.ok);

        app.type(R.id.study_code_edt, "DEMO01").type(R.id.patient_id_edt, "P-1001");
        assertFalse(app.current().findViewById(R.id.registration_with_patient_id_btn).isEnabled());
        app.type(R.id.registration_code_edt, "REG9999").click(R.id.registration_with_patient_id_btn);
        assertEquals("The study code, patient ID or registration code is not correct.", AuthFlows.dialogText(app));
        AuthFlows.tapInDialog(app, R.string.ok);

        app.type(R.id.registration_code_edt, "REG1001").click(R.id.registration_with_patient_id_btn)
                .waitFor("the PIN screen", d -> d.fragment(SetPasswordFragment.class) != null);
        app.enterPin("111111").enterPin("222222");
        assertEquals("The PINs do not match. Please try again.", AuthFlows.dialogText(app));
        assertTrue(app.describe(), app.texts().contains("Create a PIN"));
        AuthFlows.tapInDialog(app, R.string.ok);

        // the app's process ended in the background on the confirmation: the first entry is gone, so it is asked anew
        app.enterPin(AppDriver.PIN).restoreAfterProcessDeath();
        assertTrue(app.describe(), app.texts().contains(app.current().getString(R.string.re_enter_pin_code)));
        app.enterPin(AppDriver.PIN);
        assertEquals("The PINs do not match. Please try again.", AuthFlows.dialogText(app));
        assertTrue(app.describe(), app.texts().contains("Create a PIN"));
    }
}
