package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.earlylook.R;

import android.widget.TextView;

import org.junit.Test;

public class LogoutTest extends AuthAppTest {

    /** Logout: More > Logout > OK ends the session; the app opens on the login screen with the patient id kept. */
    @Test
    public void logoutReturnsToLoginWithPatientId() {
        AppDriver app = new AppDriver().signInNewPatient();
        AuthFlows.openMore(app, R.string.title_logout);
        AuthFlows.tapInDialog(app, R.string.ok);
        app.waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
        assertEquals("P-1001", ((TextView) app.current().findViewById(R.id.patient_id_edt)).getText().toString());
        assertEquals("", ((TextView) app.current().findViewById(R.id.password_edt)).getText().toString());
    }
}
