package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.time.Duration;

public class LogoutTest extends AppTest {

    /** Logout: More > Logout > OK ends the session; the app opens on the login screen with the patient id kept. */
    @Test
    public void logoutReturnsToLoginWithPatientId() {
        AppDriver app = AuthFlows.logout(new AppDriver().signInNewPatient());
        assertEquals("P-1001", ((TextView) app.current().findViewById(R.id.patient_id_edt)).getText().toString());
        assertEquals("", ((TextView) app.current().findViewById(R.id.password_edt)).getText().toString());
    }

    /** Log out on the PIN check, confirmed, leads to the login screen as well. */
    @Test
    public void logoutFromThePinCheck() {
        AppDriver app = new AppDriver().signInNewPatient().leaveAndReturn(Duration.ofMillis(2500))
                .waitFor("the PIN check", d -> d.fragment(VerifyPasswordFragment.class) != null);
        app.click(R.id.logout_btn);
        AuthFlows.tapInDialog(app, R.string.ok);
        app.waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
    }
}
