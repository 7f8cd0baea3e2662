package com.fenvalia.centroshealth.login;

import static com.fenvalia.centroshealth.login.Legacy.EMAIL;
import static com.fenvalia.centroshealth.login.Legacy.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** J24: e-mail login from the registration screen's "Register with e-mail", then "Log in". */
public class LegacyLoginTest extends LegacyAppTest {

    @Test
    public void emailLoginStoresTheUserAndAsksForALocalPin() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);

        assertTrue(app.describe(), app.texts().contains(app.current().getString(R.string.create_pin_code_intro)));
        assertEquals(EMAIL, ApiManager.getInstance().getAuthManager().getUserFromDb().getEmail());
    }

    @Test
    public void emptyEmailWrongPasswordAndLockout() {
        AppDriver app = Legacy.openEmailLogin().type(R.id.login_password, "Wrong1!");
        assertFalse("Log in needs an e-mail", app.current().findViewById(R.id.login_btn).isEnabled());

        app.type(R.id.login_username, EMAIL).click(R.id.login_btn);
        AlertDialog wrong = Legacy.dialog(app, "the wrong-password message");
        assertEquals(app.current().getString(R.string.incorrect_email_or_password), Legacy.message(wrong));
        Legacy.press(app, wrong, AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.current() instanceof LoginActivity);

        // the stand-in locks the account at the 5th wrong password
        for (int attempt = 2; attempt <= 5; attempt++) {
            app.click(R.id.login_btn);
            AlertDialog shown = Legacy.dialog(app, "the answer to attempt " + attempt);
            if (attempt == 5) {
                assertEquals(app.current().getString(R.string.account_locked_error_title), Legacy.title(shown));
                assertEquals(app.current().getString(R.string.account_locked_error_body), Legacy.message(shown));
            }
            Legacy.press(app, shown, AlertDialog.BUTTON_POSITIVE);
        }
    }
}
