package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class ForgotPinTest extends AppTest {

    /**
     * Forgot PIN on the login screen asks a security question; a wrong answer is refused and the app fetches
     * another question; the right answer leads to a new PIN, which logs the patient in.
     */
    @Test
    public void forgotPinVerifiesAnswerThenSetsNewPin() {
        AppDriver app = AuthFlows.logout(new AppDriver().signInNewPatient());
        app.click(R.id.forgot_password_btn)
                .waitFor("a security question", d -> d.fragment(VerifySecurityQuestionAnswerFragment.class) != null);
        assertTrue(app.describe(), app.texts().contains("What was the name of your first pet?"));

        app.type(R.id.answer_edt, "Nemo").click(R.id.ok_btn);
        assertEquals("The answer is not correct.", AuthFlows.dialogText(app));
        AuthFlows.tapInDialog(app, R.string.ok);
        app.waitFor("the next question", d -> d.texts().contains("What is your favourite colour?"));

        app.type(R.id.answer_edt, "Blue").click(R.id.ok_btn)
                .waitFor("the new PIN screen", d -> d.fragment(SetPasswordFragment.class) != null);
        app.enterPin("135790").enterPin("135790").passOnboardingToHome();
        assertTrue(StandInServer.get("/stub/patients/P-1001").contains("\"pinAttemptsLeft\":5"));
    }
}
