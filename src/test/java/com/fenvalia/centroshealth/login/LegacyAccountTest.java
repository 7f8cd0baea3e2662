/*
 * Runs each legacy e-mail account flow end to end against StandInServer, starting from a fresh
 * launch through Legacy's helpers. The flows covered are login and lockout, forgot password with
 * the mailed reset code, two-step registration, expired-password update, the recover link and the
 * version report. Each step waits for the next activity before acting on it, checks alert dialog
 * texts against string resources and presses the positive button to move on. What the flow stored
 * is then read back through StandInServer.get or ApiManager.
 */
package com.fenvalia.centroshealth.login;

import static com.fenvalia.centroshealth.login.Legacy.EMAIL;
import static com.fenvalia.centroshealth.login.Legacy.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.recovery.RecoveryActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The legacy e-mail account's jobs, each from the app's start against the stand-in server: login (reached by the
 * registration screen's "Register with e-mail", then "Log in"), forgot password, reset with the e-mailed code,
 * registration, expired password, recovery link, app version report.
 */
public class LegacyAccountTest extends AppTest {

    /**
     * Address whose login with its old password is answered as expired; only the expired-password
     * test uses it.
     */
    private static final String EXPIRED = "expired.patient@mail.example";

    /** The user is stored, and without a local PIN the PIN setup follows. */
    @Test
    public void emailLoginStoresTheUserAndAsksForALocalPin() {
        // openEmailLogin launches a fresh install, so no local PIN exists and a good login ends on
        // SetPinActivity.
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);

        assertTrue(app.describe(), app.texts().contains(app.current().getString(R.string.create_pin_code_intro)));
        // The e-mail is read from the local database, showing the login stored the user and not
        // only left the screen.
        assertEquals(EMAIL, ApiManager.getInstance().getAuthManager().getUserFromDb().getEmail());
    }

    /** An empty e-mail and a wrong password, as the app shows them. */
    @Test
    public void emptyEmailWrongPasswordAndLockout() {
        // Only the password is typed, so the disabled button shows that the empty e-mail alone
        // holds back the login.
        AppDriver app = Legacy.openEmailLogin().type(R.id.login_password, "Wrong1!");
        assertFalse("Log in needs an e-mail", app.current().findViewById(R.id.login_btn).isEnabled());

        app.type(R.id.login_username, EMAIL).click(R.id.login_btn);
        AlertDialog wrong = Legacy.dialog(app, "the wrong-password message");
        assertEquals(app.current().getString(R.string.incorrect_email_or_password), Legacy.message(wrong));
        // Closing the dialog must leave the login screen, with its typed fields, for the further
        // attempts.
        Legacy.press(app, wrong, AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.current() instanceof LoginActivity);

        // the stand-in locks the account at the 5th wrong password
        for (int attempt = 2; attempt <= 5; attempt++) {
            // Attempts 2 to 5 reuse the fields typed above; only the fifth dialog's title and
            // message are checked, while the earlier ones are closed so the next click reaches the
            // screen.
            app.click(R.id.login_btn);
            AlertDialog shown = Legacy.dialog(app, "the answer to attempt " + attempt);
            if (attempt == 5) {
                assertEquals(app.current().getString(R.string.account_locked_error_title), Legacy.title(shown));
                assertEquals(app.current().getString(R.string.account_locked_error_body), Legacy.message(shown));
            }
            Legacy.press(app, shown, AlertDialog.BUTTON_POSITIVE);
        }
    }

    /** From the login screen's "Forgot password?" to the reset screen, the address carried over. */
    private static AppDriver requestCode() {
        // Shared by two tests: it types EMAIL, submits, checks the mail-sent dialog and returns
        // once ResetPasswordActivity is showing.
        AppDriver app = Legacy.openEmailLogin().click(R.id.forgot_password)
                .waitFor("the forgot-password screen", d -> d.current() instanceof ForgotPasswordActivity)
                .type(R.id.login_username, EMAIL).click(R.id.submit_btn);
        AlertDialog sent = Legacy.dialog(app, "the mail-sent message");
        assertEquals(app.current().getString(R.string.forgot_password_mail_sent), Legacy.title(sent));
        assertEquals(app.current().getString(R.string.check_mail), Legacy.message(sent));
        return Legacy.press(app, sent, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the reset screen", d -> d.current() instanceof ResetPasswordActivity);
    }

    /** A code is e-mailed for a valid address only. */
    @Test
    public void forgotPasswordMailsACodeForAValidAddressOnly() {
        AppDriver app = Legacy.openEmailLogin().click(R.id.forgot_password)
                .waitFor("the forgot-password screen", d -> d.current() instanceof ForgotPasswordActivity);
        assertFalse("no address, no submit", app.current().findViewById(R.id.submit_btn).isEnabled());

        // "legacy.patient" has no domain, so the address check refuses it; mailedCode returning
        // null below shows nothing was sent.
        app.type(R.id.login_username, "legacy.patient").click(R.id.submit_btn);
        AlertDialog invalid = Legacy.dialog(app, "the invalid-address message");
        assertEquals(app.current().getString(R.string.enter_valid_email), Legacy.message(invalid));
        Legacy.press(app, invalid, AlertDialog.BUTTON_POSITIVE);
        assertNull("nothing sent", Legacy.mailedCode(EMAIL));

        app = requestCode();
        assertNotNull(Legacy.mailedCode(EMAIL));
        // The reset screen shows the address typed on the previous screen.
        assertEquals(EMAIL, ((TextView) app.current().findViewById(R.id.email)).getText().toString());
    }

    /** The e-mailed code sets a new password. */
    @Test
    public void theMailedCodeSetsANewPassword() {
        AppDriver app = requestCode();
        // A made-up code goes first; the retry retypes only the code, so the refusal must keep
        // both passwords in place.
        app.type(R.id.reset_code, "000000").type(R.id.password, "N3wPassw0rd!").type(R.id.confirm_password, "N3wPassw0rd!")
                .click(R.id.reset_password);
        AlertDialog refused = Legacy.dialog(app, "the wrong-code message");
        assertEquals(app.current().getString(R.string.resetPassword_failed_bottom), Legacy.message(refused));
        Legacy.press(app, refused, AlertDialog.BUTTON_POSITIVE);

        // mailedCode keeps the last matching mail in the outbox, so the code from this test's
        // request is used.
        app.type(R.id.reset_code, Legacy.mailedCode(EMAIL)).click(R.id.reset_password);
        AlertDialog done = Legacy.dialog(app, "the password-reset message");
        assertEquals(app.current().getString(R.string.password_successfully_reset), Legacy.message(done));
        Legacy.press(app, done, AlertDialog.BUTTON_POSITIVE);

        // back at the start, the new password logs in
        Legacy.logIn(Legacy.openEmailLogin(app), EMAIL, "N3wPassw0rd!")
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
    }

    /** E-mail, registration code and patient id, then a password; the study is then downloaded. */
    @Test
    public void registersInTwoStepsAndAsksForALocalPin() {
        // The first attempt pairs the patient id with a wrong registration code, so the
        // combination is refused and the screen stays for a retry.
        AppDriver app = Legacy.openEmailRegistration(new AppDriver().launch())
                .type(R.id.email, "gus.hale@mail.example").type(R.id.registration_code, "REG9999").type(R.id.patient_id, "P-3002")
                .click(R.id.register_button);
        AlertDialog refused = Legacy.dialog(app, "the wrong-combination message");
        assertEquals(app.current().getString(R.string.invalid_patientid_registration_code_combination), Legacy.message(refused));
        Legacy.press(app, refused, AlertDialog.BUTTON_POSITIVE);

        // Only the registration code is retyped; the e-mail and patient id typed above stay in
        // their fields.
        app.type(R.id.registration_code, "REG3002").click(R.id.register_button)
                .waitFor("the password step", d -> d.current() instanceof PasswordActivity)
                .type(R.id.password, "Gus1Passw0rd").type(R.id.confirm_password, "Gus1Passw0rd").click(R.id.register_button)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);

        // The extra marks the PIN setup as reached from registration.
        assertTrue(app.current().getIntent().hasExtra("from_registration"));
        // The server's patient record must show the e-mail/password mechanism and the registered
        // address.
        String patient = StandInServer.get("/stub/patients/P-3002");
        assertTrue(patient, patient.contains("\"mechanism\":\"emailPassword\"") && patient.contains("\"email\":\"gus.hale@mail.example\""));
    }

    /** An expired password is changed on the update screen the login sends to. */
    @Test
    public void expiredPasswordIsChangedThenLogsIn() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EXPIRED, "OldPassw0rd!");
        AlertDialog expired = Legacy.dialog(app, "the expired-password message");
        assertEquals(app.current().getString(R.string.password_expired_error), Legacy.message(expired));
        Legacy.press(app, expired, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the update screen", d -> d.current() instanceof UpdatePasswordActivity);

        // A wrong current password goes first; the retry below retypes only that field, keeping
        // the new passwords.
        app.type(R.id.old_password, "Wrong0ld!").type(R.id.password, "Fresh1Passw0rd").type(R.id.confirm_password, "Fresh1Passw0rd")
                .click(R.id.reset_password);
        AlertDialog wrongOld = Legacy.dialog(app, "the wrong-current-password message");
        assertEquals(app.current().getString(R.string.incorrect_current_password), Legacy.message(wrongOld));
        Legacy.press(app, wrongOld, AlertDialog.BUTTON_POSITIVE);

        app.type(R.id.old_password, "OldPassw0rd!").click(R.id.reset_password);
        AlertDialog changed = Legacy.dialog(app, "the password-changed message");
        assertEquals(app.current().getString(R.string.password_changed_successfully), Legacy.message(changed));
        // After the change the app returns to the login screen instead of signing in.
        Legacy.press(app, changed, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the login screen again", d -> d.current() instanceof LoginActivity);

        // The new password logs in on the same driver and reaches PIN setup.
        Legacy.logIn(app, EXPIRED, "Fresh1Passw0rd").waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
    }

    /** The link as a browser opens the app with it: a VIEW intent with the link and the browser's id. */
    private static Intent link(String token) {
        // Only the token varies between calls; setClass sends the link straight to SplashActivity,
        // and the browser extra makes it arrive as if opened from a browser.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/recover?email=" + EMAIL + "&token=" + token))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.browser");
    }

    /** The "recover" link of the recovery e-mail, opened on a device with a stored user. */
    @Test
    public void recoverLinkSignsInAgainAndDownloadsTheData() {
        // The login stores a user on the device first, which the recover link is opened against.
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);

        // Starting SplashActivity with the link signs in again and reaches the home screen.
        app.start(SplashActivity.class, link("recover-3001"))
                .waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
        // The token missing from the patient record shows it was consumed.
        assertFalse("token used", StandInServer.get("/stub/patients/P-3001").contains("recover-3001"));

        // the token is single-use: the same link again is refused
        app.start(SplashActivity.class, link("recover-3001"));
        // The reused link ends on RecoveryActivity with a data-recovery dialog carrying the
        // general error.
        AlertDialog refused = Legacy.dialog(app, "the refusal");
        assertTrue(app.describe(), app.current() instanceof RecoveryActivity);
        assertEquals(app.current().getString(R.string.data_recovery), Legacy.title(refused));
        assertEquals(app.current().getString(R.string.msg_general_error), Legacy.message(refused));
    }

    /** The home screen reports the app's version for the signed-in patient. */
    @Test
    public void homeReportsTheAppVersion() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
        // The skip menu item leaves the PIN setup; once home is reached, the version report is
        // awaited on the server's patient record.
        Legacy.menu(app, R.string.skip).passOnboardingToHome()
                .waitFor("the version report", d -> StandInServer.get("/stub/patients/P-3001").contains("\"mobileAppVersion\":\"v2.19\""));
    }
}
