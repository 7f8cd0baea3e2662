/*
 * Drives the two credential rows of the Settings screen end to end against the server. Each test
 * starts from settings(), which signs in a new patient and opens More > Settings. It then follows
 * the flow by waiting for each fragment before entering input. changePin enters the current PIN
 * and then a new PIN twice. changeSecurityQuestions enters the PIN, gives three new answers and
 * reads the patient's record back from the server.
 */
package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.auth.password.change.ChangePasswordFragment;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class SettingsAuthTest extends AppTest {

    /**
     * Each test gets its own freshly signed-in patient, and AppTest resets the server and the
     * app's process state around it.
     */
    private AppDriver settings() {
        return new AppDriver().signInNewPatient().openMore(R.string.settings);
    }

    /** Settings > change password asks the current PIN, then a new one; the app confirms the change. */
    @Test
    public void changePin() {
        // Each waitFor holds until the named fragment is showing, so the next input goes to that
        // screen and not the previous one.
        AppDriver app = settings().click(R.id.changePasswordLayout)
                .waitFor("the current PIN", d -> d.fragment(ChangePasswordFragment.class) != null);
        app.enterPin(AppDriver.PIN).waitFor("the new PIN", d -> d.fragment(SetPasswordFragment.class) != null);
        // The new PIN is entered twice, once as the entry and once as the confirmation; the two
        // must match for the change to go through.
        app.enterPin("135790").enterPin("135790");
        assertEquals("Password changed successfully", AuthFlows.dialogText(app));
        // The success message is shown while the app is on its home activity.
        assertTrue(app.current() instanceof CentrosHomeActivity);
    }

    /** Settings > change security questions asks the PIN, then new answers; the app confirms the change. */
    @Test
    public void changeSecurityQuestions() {
        AppDriver app = settings();
        assertTrue(app.describe(), app.texts().contains("Change security questions"));
        app.click(R.id.manageSecurityQuestionsBtn)
                .waitFor("the PIN", d -> d.fragment(ChangeSecurityQuestionsAnswersFragment.class) != null);
        app.enterPin(AppDriver.PIN)
                .waitFor("the security questions", d -> d.fragment(SetSecurityQuestionsAnswersFragment.class) != null);
        // One answer is given for each of the three questions.
        app.answerSecurityQuestions("Milo", "Gold", "Oslo").click(R.id.ok_btn);
        assertEquals("Security questions answers changed successfully", AuthFlows.dialogText(app));
        // The question ids still read sq1, sq2 and sq3, the same set as at registration, because
        // only the answers were changed.
        assertTrue(StandInServer.get("/stub/patients/P-1001").contains("\"securityQuestionIds\":[\"sq1\",\"sq2\",\"sq3\"]"));
    }
}
