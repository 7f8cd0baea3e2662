package com.fenvalia.centroshealth.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** LoginFailHandler: the dialog for each reason a login fails, from the server's error codes. */
public class LoginFailHandlerTest extends LegacyAppTest {

    private AppDriver app;

    @Test
    public void eachCodeShowsItsDialog() {
        app = Legacy.openEmailLogin();

        assertDialog(failure(1000), null, R.string.incorrect_email_or_password);
        assertDialog(failure(1002), R.string.account_locked_error_title, R.string.account_locked_error_body);
        assertDialog(failure(1003), R.string.account_disabled, R.string.account_disabled_error_body);
        assertDialog(failure(1015), R.string.account_terminated, R.string.account_terminated_error_body);
        assertDialog(failure(1004), R.string.session_expired, R.string.session_expired_error_body);
        String invalid = assertDialog(failure(1005), R.string.session_invalid, 0);
        assertEquals(app.current().getString(R.string.session_invalid_error_body_android, "helpdesk@mail.example"), invalid);
        assertDialog(new CentrosError(CentrosError.ErrorType.API_NO_NETWORK), null, R.string.device_offline_error);
    }

    @Test
    public void expiredPasswordOpensTheUpdateScreenWithTheEmail() {
        app = Legacy.openEmailLogin();
        LoginFailHandler.handle(app.current(), failure(1001), Legacy.EMAIL);
        AlertDialog dialog = Legacy.dialog(app, "the expired-password message");
        assertEquals(app.current().getString(R.string.password_expired_error), Legacy.message(dialog));

        Legacy.press(app, dialog, AlertDialog.BUTTON_POSITIVE)
                .waitFor("the update-password screen", d -> d.current() instanceof UpdatePasswordActivity);
        assertEquals(Legacy.EMAIL, app.current().getIntent().getStringExtra("email"));
    }

    /** Shows the failure as the login screen does, checks its title and message, closes it; returns the message. */
    private String assertDialog(CentrosError error, Integer title, int message) {
        Activity screen = app.current();
        LoginFailHandler.handle(screen, error, Legacy.EMAIL);
        AlertDialog dialog = Legacy.dialog(app, "the dialog for " + error.getMessage());
        String shown = Legacy.message(dialog);
        if (title == null) {
            assertEquals("", Legacy.title(dialog));
        } else {
            assertEquals(screen.getString(title), Legacy.title(dialog));
        }
        if (message != 0) {
            assertEquals(screen.getString(message), shown);
        }
        Legacy.press(app, dialog, AlertDialog.BUTTON_POSITIVE);
        return shown;
    }

    /** A 401 answer of the server with the given errorDetailCode. */
    private static CentrosError failure(int code) {
        byte[] body = ("{\"errorDetailCode\":" + code + "}").getBytes(StandardCharsets.UTF_8);
        return new CentrosError(new VolleyError(new NetworkResponse(401, body, false, 0, Collections.emptyList())));
    }
}
