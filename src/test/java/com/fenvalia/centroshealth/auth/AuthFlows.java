package com.fenvalia.centroshealth.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import org.robolectric.RuntimeEnvironment;


/** What a user does around the sign-in screens: home tabs, More rows, dialog buttons, leaving the app, going offline. */
final class AuthFlows {

    private AuthFlows() {
    }

    /** On the home screen: the More tab, then its row with the given title. */
    static AppDriver openMore(AppDriver app, int titleRes) {
        ViewGroup tabs = app.current().findViewById(R.id.home_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).getTag() == NavigationMenuEnum.MORE) {
                app.click(tabs.getChildAt(i));
            }
        }
        ListView list = ((CentrosHomeActivity) app.current()).getContent().getView().findViewById(android.R.id.list);
        String title = app.current().getString(titleRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(String.valueOf(row.getTag()))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return app.settle();
            }
        }
        throw new AssertionError("No More row " + title + " on " + app.describe());
    }

    /** Taps the button of the showing dialog that reads the given text. */
    static AppDriver tapInDialog(AppDriver app, int textRes) {
        String text = app.current().getString(textRes);
        for (Dialog dialog : app.dialogs()) {
            View button = find(dialog.getWindow().getDecorView(), text);
            if (button != null) {
                return app.click(button);
            }
        }
        throw new AssertionError("No dialog button " + text + " on " + app.describe());
    }

    /** The message of the showing dialog (its texts, joined), for asserting what the user is told. */
    static String dialogText(AppDriver app) {
        app.waitFor("a dialog", d -> !d.dialogs().isEmpty());
        StringBuilder out = new StringBuilder();
        collect(app.dialogs().get(app.dialogs().size() - 1).getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Switches the device's network off (true) or on again. */
    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (off) {
            shadowOf(cm).setActiveNetworkInfo(null);
        } else {
            shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
        }
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText())) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
