package com.fenvalia.centroshealth.auth;


import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.custom.CustomProgressDialog;
import com.fenvalia.earlylook.R;


import java.util.List;

/** What a user does around the sign-in screens: log out, dialog buttons and messages. */
final class AuthFlows {

    private AuthFlows() {
    }

    /** From the home screen: More > Logout > OK, then the login screen the app opens. */
    static AppDriver logout(AppDriver app) {
        app.openMore(R.string.title_logout);
        tapInDialog(app, R.string.ok);
        return app.waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
    }

    /** Taps the button that reads the given text on the topmost showing dialog that has one. */
    static AppDriver tapInDialog(AppDriver app, int textRes) {
        String text = app.current().getString(textRes);
        List<Dialog> dialogs = app.dialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View button = AppDriver.find(dialogs.get(i).getWindow().getDecorView(), text);
            if (button != null) {
                return app.click(button);
            }
        }
        throw new AssertionError("No dialog button " + text + " on " + app.describe());
    }

    /** What the showing dialog tells the user: its texts but the buttons', joined with " | ". */
    static String dialogText(AppDriver app) {
        app.waitFor("a message", d -> message(d) != null);
        StringBuilder out = new StringBuilder();
        collect(message(app).getWindow().getDecorView(), out);
        return out.toString();
    }

    private static Dialog message(AppDriver app) {
        Dialog last = null;
        for (Dialog dialog : app.dialogs()) {
            if (!(dialog instanceof CustomProgressDialog)) {
                last = dialog;
            }
        }
        return last;
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && !(view instanceof Button) && view.isShown()
                && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
