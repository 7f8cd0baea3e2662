package com.fenvalia.centroshealth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** J27: registration with e-mail, registration code and patient id, then a password; the study is then downloaded. */
public class LegacyRegistrationTest extends LegacyAppTest {

    @Test
    public void registersInTwoStepsAndAsksForALocalPin() {
        AppDriver app = Legacy.openEmailRegistration(new AppDriver().launch())
                .type(R.id.email, "gus.hale@mail.example").type(R.id.registration_code, "REG9999").type(R.id.patient_id, "P-3002")
                .click(R.id.register_button);
        AlertDialog refused = Legacy.dialog(app, "the wrong-combination message");
        assertEquals(app.current().getString(R.string.invalid_patientid_registration_code_combination), Legacy.message(refused));
        Legacy.press(app, refused, AlertDialog.BUTTON_POSITIVE);

        app.type(R.id.registration_code, "REG3002").click(R.id.register_button)
                .waitFor("the password step", d -> d.current() instanceof PasswordActivity)
                .type(R.id.password, "Gus1Passw0rd").type(R.id.confirm_password, "Gus1Passw0rd").click(R.id.register_button)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);

        assertTrue(app.current().getIntent().hasExtra("from_registration"));
        String patient = StandInServer.get("/stub/patients/P-3002");
        assertTrue(patient, patient.contains("\"mechanism\":\"emailPassword\"") && patient.contains("\"email\":\"gus.hale@mail.example\""));
    }
}
