package com.fenvalia.centroshealth.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;
import com.fenvalia.earlylook.R;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Ways into the legacy e-mail screens and their dialogs, shared by the tests of this package. */
public final class Legacy {

    public static final String EMAIL = "legacy.patient@mail.example";
    public static final String PASSWORD = "Passw0rd!";

    private Legacy() {
    }

    /** The registration screen of a fresh install: its "Register with e-mail" opens the e-mail registration. */
    public static AppDriver openEmailRegistration(AppDriver app) {
        return app.waitFor("the registration screen", d -> d.fragment(RegisterWithPatientIdFragment.class) != null)
                .click(R.id.registration_with_email_btn)
                .waitFor("the e-mail registration", d -> d.current() instanceof RegistrationActivity);
    }

    /** ... whose "Log in" opens the e-mail login. */
    public static AppDriver openEmailLogin(AppDriver app) {
        return openEmailRegistration(app).click(R.id.login_button)
                .waitFor("the e-mail login", d -> d.current() instanceof LoginActivity);
    }

    public static AppDriver openEmailLogin() {
        return openEmailLogin(new AppDriver().launch());
    }

    public static AppDriver logIn(AppDriver app, String email, String password) {
        return app.type(R.id.login_username, email).type(R.id.login_password, password).click(R.id.login_btn);
    }

    /** The code the stand-in server last e-mailed to the address (GET /stub/outbox). */
    static String mailedCode(String email) {
        Matcher mail = Pattern.compile("\\{[^}]*\"to\":\"" + Pattern.quote(email) + "\"[^}]*\"code\":\"(\\w+)\"")
                .matcher(StandInServer.get("/stub/outbox"));
        String code = null;
        while (mail.find()) {
            code = mail.group(1);
        }
        return code;
    }

    /** Types a PIN into the hidden field of the PIN screens, as the keyboard does, one digit at a time. */
    public static AppDriver enterPin(AppDriver app, String pin) {
        EditText field = app.current().findViewById(R.id.invisibleEdit);
        for (char digit : pin.toCharArray()) {
            field.append(String.valueOf(digit));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return app.settle();
    }

    /** Taps the current screen's menu item that reads the given text, as on its action bar. */
    public static AppDriver menu(AppDriver app, int titleRes) {
        Menu menu = shadowOf(app.current()).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (app.current().getString(titleRes).contentEquals(menu.getItem(i).getTitle())) {
                app.current().onOptionsItemSelected(menu.getItem(i));
                return app.settle();
            }
        }
        throw new AssertionError("No menu item " + app.current().getString(titleRes) + " on " + app.describe());
    }

    /** Waits for an alert dialog and returns the one on top. */
    public static AlertDialog dialog(AppDriver app, String what) {
        app.waitFor(what, d -> top(d) != null);
        return top(app);
    }

    private static AlertDialog top(AppDriver app) {
        List<Dialog> dialogs = app.dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    public static String message(AlertDialog dialog) {
        CharSequence message = shadowOf(dialog).getMessage();
        return message == null ? null : message.toString();
    }

    public static String title(AlertDialog dialog) {
        CharSequence title = shadowOf(dialog).getTitle();
        return title == null ? "" : title.toString();
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog. */
    public static AppDriver press(AppDriver app, AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        return app.settle();
    }
}
