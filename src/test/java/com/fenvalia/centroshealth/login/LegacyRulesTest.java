/*
 * Checks LoginFailHandler by calling handle directly on the open login screen with errors built
 * from 401 answers that carry an errorDetailCode. It also checks the password screens: when the
 * submit button is enabled, that the match check runs before the strength check, and
 * AppUtils.validatePassword itself. The app field is the driver assertDialog shows dialogs on, so
 * each dialog test sets it before the first call.
 */
package com.fenvalia.centroshealth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * The rules the e-mail screens rest on: LoginFailHandler's dialog for each reason a login fails (the server's error
 * codes), and the password screens' checks (PasswordWatcher enables the button, then the match and strength checks).
 */
public class LegacyRulesTest extends AppTest {

    /**
     * Read by assertDialog; the button tests use local drivers of the same name instead.
     */
    private AppDriver app;

    @Test
    public void eachCodeShowsItsDialog() {
        app = Legacy.openEmailLogin();

        // A null title means the dialog must have none; code 1000, for example, gives only the
        // incorrect e-mail or password message.
        assertDialog(failure(1000), null, R.string.incorrect_email_or_password);
        assertDialog(failure(1002), R.string.account_locked_error_title, R.string.account_locked_error_body);
        assertDialog(failure(1003), R.string.account_disabled, R.string.account_disabled_error_body);
        assertDialog(failure(1015), R.string.account_terminated, R.string.account_terminated_error_body);
        assertDialog(failure(1004), R.string.session_expired, R.string.session_expired_error_body);
        // Passing 0 skips the message check, and the returned text is compared with the body
        // formatted with the help-desk address.
        String invalid = assertDialog(failure(1005), R.string.session_invalid, 0);
        assertEquals(app.current().getString(R.string.session_invalid_error_body_android, "helpdesk@mail.example"), invalid);
        // An error with no server answer, which shows the offline message.
        assertDialog(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK), null, R.string.device_offline_error);
    }

    @Test
    public void expiredPasswordOpensTheUpdateScreenWithTheEmail() {
        app = Legacy.openEmailLogin();
        // Handled outside assertDialog because pressing this dialog's button opens a new screen
        // instead of just closing it.
        LoginFailHandler.handle(app.current(), failure(1001), Legacy.EMAIL);
        AlertDialog dialog = Legacy.dialog(app, "the expired-password message");
        assertEquals(app.current().getString(R.string.password_expired_error), Legacy.message(dialog));

        Legacy.press(app, dialog, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the update-password screen", d -> d.current() instanceof UpdatePasswordActivity);
        // The e-mail passed to handle arrives as the "email" extra of the update screen.
        assertEquals(Legacy.EMAIL, app.current().getIntent().getStringExtra("email"));
    }

    /** Shows the failure as the login screen does, checks its title and message, closes it; returns the message. */
    private String assertDialog(CentrosError error, Integer title, int message) {
        // The screen is kept before handling because pressing the button may change what
        // app.current() returns.
        Activity screen = app.current();
        LoginFailHandler.handle(screen, error, Legacy.EMAIL);
        AlertDialog dialog = Legacy.dialog(app, "the dialog for " + error.getMessage());
        String shown = Legacy.message(dialog);
        if (title == null) {
            assertEquals("", Legacy.title(dialog));
        } else {
            assertEquals(screen.getString(title), Legacy.title(dialog));
        }
        // A message of 0 leaves the message unchecked, for callers that compare the returned text
        // themselves.
        if (message != 0) {
            assertEquals(screen.getString(message), shown);
        }
        // Closing the dialog lets the next call's Legacy.dialog find the new dialog on top.
        Legacy.press(app, dialog, AlertDialog.BUTTON_POSITIVE);
        return shown;
    }

    /** A 401 answer of the server with the given errorDetailCode. */
    private static CentrosError failure(int code) {
        // For code 1002 the body is {"errorDetailCode":1002} in UTF-8.
        byte[] body = ("{\"errorDetailCode\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        // Status 401 with not-modified false, network time 0 and no headers.
        return new CentrosError(new VolleyError(new NetworkResponse(401, body, false, 0, Collections.emptyList())));
    }

    /** The second step of the e-mail registration (P-3002 / REG3002). */
    private static AppDriver passwordStep() {
        return Legacy.openEmailRegistration(new AppDriver().launch())
                .type(R.id.email, "gus.hale@mail.example").type(R.id.registration_code, "REG3002").type(R.id.patient_id, "P-3002")
                .click(R.id.register_button).waitFor("the password step", d -> d.current() instanceof PasswordActivity);
    }

    private static boolean enabled(AppDriver app, int button) {
        return app.current().findViewById(button).isEnabled();
    }

    @Test
    public void buttonWaitsForEveryWatchedField() {
        // The password alone leaves the button off; a single character in the confirm field
        // enables it, so enabling needs only non-empty fields, not a match or strength, and
        // clearing the password disables it again.
        AppDriver app = passwordStep().type(R.id.password, "Abcdefg1");
        assertFalse(enabled(app, R.id.register_button));
        app.type(R.id.confirm_password, "x");
        assertTrue(enabled(app, R.id.register_button));
        app.type(R.id.password, "");
        assertFalse(enabled(app, R.id.register_button));

        // the reset screen ("I have a code" on the forgot-password screen) also waits for the code
        app = Legacy.openEmailLogin().click(R.id.forgot_password)
                .waitFor("the forgot-password screen", d -> d.current() instanceof ForgotPasswordActivity)
                .click(R.id.enter_code).waitFor("the reset screen", d -> d.current() instanceof ResetPasswordActivity)
                .type(R.id.password, "Abcdefg1").type(R.id.confirm_password, "Abcdefg1");
        // Both passwords typed with the code still empty keeps the reset button off.
        assertFalse(enabled(app, R.id.reset_password));
        app.type(R.id.reset_code, "123456");
        assertTrue(enabled(app, R.id.reset_password));
    }

    @Test
    public void submitChecksTheMatchFirstThenTheStrength() {
        // "abc" is also too weak, so getting the mismatch message shows the match is checked
        // before the strength.
        AppDriver app = passwordStep().type(R.id.password, "abc").type(R.id.confirm_password, "abd")
                .click(R.id.register_button);
        AlertDialog mismatch = Legacy.dialog(app, "the mismatch message");
        assertEquals(app.current().getString(R.string.passwords_must_match), Legacy.message(mismatch));
        // The mismatch clears the password field.
        assertEquals("", ((TextView) app.current().findViewById(R.id.password)).getText().toString());
        Legacy.press(app, mismatch, AlertDialog.BUTTON_POSITIVE);

        app.type(R.id.password, "abcdefg1").type(R.id.confirm_password, "abcdefg1").click(R.id.register_button);
        AlertDialog weak = Legacy.dialog(app, "the weak-password message");
        assertEquals(app.current().getString(R.string.password_criteria_mismatch), Legacy.message(weak));
        // "abcdefg1" matches but has no capital, and the weak-password refusal clears the confirm
        // field.
        assertEquals("", ((TextView) app.current().findViewById(R.id.confirm_password)).getText().toString());
    }

    @Test
    public void strengthNeedsEightCharactersBothCasesAndADigitOrSign() {
        // "Abcdefg1" and "Abcdefg!" pass with eight characters, both cases and a digit or a sign;
        // "Abcdef1" fails at seven characters, and all-lowercase, all-uppercase or letters-only
        // passwords fail.
        assertTrue(AppUtils.validatePassword("Abcdefg1"));
        assertTrue(AppUtils.validatePassword("Abcdefg!"));
        assertFalse(AppUtils.validatePassword("Abcdef1"));
        assertFalse(AppUtils.validatePassword("abcdefg1"));
        assertFalse(AppUtils.validatePassword("ABCDEFG1"));
        assertFalse(AppUtils.validatePassword("Abcdefgh"));
    }
}
