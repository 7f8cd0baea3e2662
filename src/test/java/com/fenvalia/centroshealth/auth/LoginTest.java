package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class LoginTest extends AuthAppTest {

    /** J16: after a logout the patient logs in with patient id and PIN; a wrong PIN first shows the attempts left. */
    @Test
    public void loginWithPatientIdAndPin() {
        AppDriver app = new AppDriver().signInNewPatient();
        AuthFlows.openMore(app, R.string.title_logout);
        AuthFlows.tapInDialog(app, R.string.ok);
        app.waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);

        app.type(R.id.password_edt, "999999").click(R.id.login_btn);
        assertEquals("Incorrect PIN. You have 4 attempts left.", AuthFlows.dialogText(app).split(" \\| ")[0]);
        AuthFlows.tapInDialog(app, R.string.ok);

        app.type(R.id.password_edt, AppDriver.PIN).click(R.id.login_btn).passOnboardingToHome();
        assertTrue(app.current() instanceof CentrosHomeActivity);
    }
}
