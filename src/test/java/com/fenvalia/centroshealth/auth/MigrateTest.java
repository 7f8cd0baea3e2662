package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.auth.migration.MigrateToLoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.login.Legacy;
import com.fenvalia.centroshealth.login.SetPinActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class MigrateTest extends AppTest {

    /**
     * A patient signed in with e-mail and password sets security questions in Settings: the app asks the password,
     * then a PIN and the answers, and the account signs in with patient id and PIN from then on; the same row then
     * changes the answers.
     */
    @Test
    public void migrateLegacyAccountToPatientIdAndPin() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), Legacy.EMAIL, Legacy.PASSWORD)
                .waitFor("the app PIN offer", d -> d.current() instanceof SetPinActivity);
        app = Legacy.menu(app, R.string.skip).passOnboardingToHome().openMore(R.string.settings);
        assertTrue(app.describe(), app.texts().contains("Set security questions"));

        app.click(R.id.manageSecurityQuestionsBtn)
                .waitFor("the password", d -> d.fragment(MigrateToLoginWithPatientIdFragment.class) != null);
        app.type(R.id.password_edt, Legacy.PASSWORD).click(R.id.confirm_btn)
                .waitFor("the PIN", d -> d.fragment(SetPasswordFragment.class) != null);
        app.enterPin(AppDriver.PIN).enterPin(AppDriver.PIN)
                .waitFor("the security questions", d -> d.fragment(SetSecurityQuestionsAnswersFragment.class) != null);
        app.answerSecurityQuestions(AppDriver.ANSWERS).click(R.id.ok_btn);
        assertEquals("Authentication flow updated successfully", AuthFlows.dialogText(app));
        assertTrue(StandInServer.get("/stub/patients/P-3001").contains("\"mechanism\":\"studyPatientIdPin\""));

        // on the same Settings screen, the row now opens the signed-in account's flow, not the migration again
        AuthFlows.tapInDialog(app, R.string.ok);
        assertTrue(app.describe(), app.texts().contains("Change security questions"));
        app.click(R.id.manageSecurityQuestionsBtn)
                .waitFor("the signed-in PIN check", d -> d.fragment(ChangeSecurityQuestionsAnswersFragment.class) != null);
    }
}
