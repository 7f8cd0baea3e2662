package com.fenvalia.centroshealth.login;

import static com.fenvalia.centroshealth.login.Legacy.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** J25 (forgot password: a code is e-mailed) and J26 (a new password set with that code). */
public class PasswordResetTest extends LegacyAppTest {

    /** From the login screen's "Forgot password?" to the reset screen, the address carried over. */
    private static AppDriver requestCode() {
        AppDriver app = Legacy.openEmailLogin().click(R.id.forgot_password)
                .waitFor("the forgot-password screen", d -> d.current() instanceof ForgotPasswordActivity)
                .type(R.id.login_username, EMAIL).click(R.id.submit_btn);
        AlertDialog sent = Legacy.dialog(app, "the mail-sent message");
        assertEquals(app.current().getString(R.string.forgot_password_mail_sent), Legacy.title(sent));
        assertEquals(app.current().getString(R.string.check_mail), Legacy.message(sent));
        return Legacy.press(app, sent, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the reset screen", d -> d.current() instanceof ResetPasswordActivity);
    }

    @Test
    public void forgotPasswordMailsACodeForAValidAddressOnly() {
        AppDriver app = Legacy.openEmailLogin().click(R.id.forgot_password)
                .waitFor("the forgot-password screen", d -> d.current() instanceof ForgotPasswordActivity);
        assertFalse("no address, no submit", app.current().findViewById(R.id.submit_btn).isEnabled());

        app.type(R.id.login_username, "legacy.patient").click(R.id.submit_btn);
        AlertDialog invalid = Legacy.dialog(app, "the invalid-address message");
        assertEquals(app.current().getString(R.string.enter_valid_email), Legacy.message(invalid));
        Legacy.press(app, invalid, AlertDialog.BUTTON_POSITIVE);
        assertNull("nothing sent", Legacy.mailedCode(EMAIL));

        app = requestCode();
        assertNotNull(Legacy.mailedCode(EMAIL));
        assertEquals(EMAIL, ((TextView) app.current().findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void theMailedCodeSetsANewPassword() {
        AppDriver app = requestCode();
        app.type(R.id.reset_code, "000000").type(R.id.password, "N3wPassw0rd!").type(R.id.confirm_password, "N3wPassw0rd!")
                .click(R.id.reset_password);
        AlertDialog refused = Legacy.dialog(app, "the wrong-code message");
        assertEquals(app.current().getString(R.string.resetPassword_failed_bottom), Legacy.message(refused));
        Legacy.press(app, refused, AlertDialog.BUTTON_POSITIVE);

        app.type(R.id.reset_code, Legacy.mailedCode(EMAIL)).click(R.id.reset_password);
        AlertDialog done = Legacy.dialog(app, "the password-reset message");
        assertEquals(app.current().getString(R.string.password_successfully_reset), Legacy.message(done));
        Legacy.press(app, done, AlertDialog.BUTTON_POSITIVE);

        // back at the start, the new password logs in
        Legacy.logIn(Legacy.openEmailLogin(app), EMAIL, "N3wPassw0rd!")
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
    }
}
