package com.fenvalia.centroshealth.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** The password screens' rules: PasswordWatcher enables the button, then the match and strength checks on submit. */
public class PasswordRulesTest extends LegacyAppTest {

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
        assertFalse(enabled(app, R.id.reset_password));
        app.type(R.id.reset_code, "123456");
        assertTrue(enabled(app, R.id.reset_password));
    }

    @Test
    public void submitChecksTheMatchFirstThenTheStrength() {
        AppDriver app = passwordStep().type(R.id.password, "abc").type(R.id.confirm_password, "abd")
                .click(R.id.register_button);
        AlertDialog mismatch = Legacy.dialog(app, "the mismatch message");
        assertEquals(app.current().getString(R.string.passwords_must_match), Legacy.message(mismatch));
        assertEquals("", ((TextView) app.current().findViewById(R.id.password)).getText().toString());
        Legacy.press(app, mismatch, AlertDialog.BUTTON_POSITIVE);

        app.type(R.id.password, "abcdefg1").type(R.id.confirm_password, "abcdefg1").click(R.id.register_button);
        AlertDialog weak = Legacy.dialog(app, "the weak-password message");
        assertEquals(app.current().getString(R.string.password_criteria_mismatch), Legacy.message(weak));
        assertEquals("", ((TextView) app.current().findViewById(R.id.confirm_password)).getText().toString());
    }

    @Test
    public void strengthNeedsEightCharactersBothCasesAndADigitOrSign() {
        assertTrue(AppUtils.validatePassword("Abcdefg1"));
        assertTrue(AppUtils.validatePassword("Abcdefg!"));
        assertFalse(AppUtils.validatePassword("Abcdef1"));
        assertFalse(AppUtils.validatePassword("abcdefg1"));
        assertFalse(AppUtils.validatePassword("ABCDEFG1"));
        assertFalse(AppUtils.validatePassword("Abcdefgh"));
    }
}
