package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class LoginTest extends AppTest {

    /** After a logout the patient logs in with patient id and PIN; a wrong PIN first shows the attempts left. */
    @Test
    public void loginWithPatientIdAndPin() {
        AppDriver app = AuthFlows.logout(new AppDriver().signInNewPatient());

        app.type(R.id.password_edt, "999999").click(R.id.login_btn);
        assertEquals("Incorrect PIN. You have 4 attempts left.", AuthFlows.dialogText(app));
        AuthFlows.tapInDialog(app, R.string.ok);

        app.signIn("P-1001", AppDriver.PIN);
        assertTrue(app.current() instanceof CentrosHomeActivity);
    }

    /** The fifth wrong PIN locks it on the server; the app says so and goes on to the forgotten-PIN question. */
    @Test
    public void lockedPinLeadsToSecurityQuestion() {
        AppDriver app = AuthFlows.logout(new AppDriver().signInNewPatient());
        for (int left = 4; left > 0; left--) {
            app.type(R.id.password_edt, "999999").click(R.id.login_btn);
            assertEquals("Incorrect PIN. You have " + left + " attempts left.", AuthFlows.dialogText(app));
            AuthFlows.tapInDialog(app, R.string.ok);
        }
        app.type(R.id.password_edt, "999999").click(R.id.login_btn);
        assertEquals("Your PIN was entered incorrectly 3 times and is locked. Answer your security question to set a new PIN.",
                AuthFlows.dialogText(app));
        AuthFlows.tapInDialog(app, R.string.ok);
        app.waitFor("the security question", d -> d.fragment(VerifySecurityQuestionAnswerFragment.class) != null);
        assertTrue(app.describe(), app.texts().contains("What was the name of your first pet?"));
    }
}
