package com.fenvalia.centroshealth.login;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** J28: an expired password is changed on the update screen the login sends to. */
public class UpdatePasswordTest extends LegacyAppTest {

    private static final String EXPIRED = "expired.patient@mail.example";

    @Test
    public void expiredPasswordIsChangedThenLogsIn() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EXPIRED, "OldPassw0rd!");
        AlertDialog expired = Legacy.dialog(app, "the expired-password message");
        assertEquals(app.current().getString(R.string.password_expired_error), Legacy.message(expired));
        Legacy.press(app, expired, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the update screen", d -> d.current() instanceof UpdatePasswordActivity);

        app.type(R.id.old_password, "Wrong0ld!").type(R.id.password, "Fresh1Passw0rd").type(R.id.confirm_password, "Fresh1Passw0rd")
                .click(R.id.reset_password);
        AlertDialog wrongOld = Legacy.dialog(app, "the wrong-current-password message");
        assertEquals(app.current().getString(R.string.incorrect_current_password), Legacy.message(wrongOld));
        Legacy.press(app, wrongOld, AlertDialog.BUTTON_POSITIVE);

        app.type(R.id.old_password, "OldPassw0rd!").click(R.id.reset_password);
        AlertDialog changed = Legacy.dialog(app, "the password-changed message");
        assertEquals(app.current().getString(R.string.password_changed_successfully), Legacy.message(changed));
        Legacy.press(app, changed, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the login screen again", d -> d.current() instanceof LoginActivity);

        Legacy.logIn(app, EXPIRED, "Fresh1Passw0rd").waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
    }
}
