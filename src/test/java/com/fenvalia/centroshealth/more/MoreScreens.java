package com.fenvalia.centroshealth.more;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.ui.more.MoreFragment;
import com.fenvalia.centroshealth.ui.more.settings.SettingsFragment;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.List;

/** Ways through the More tab's screens, shared by this package's tests. */
final class MoreScreens {

    private MoreScreens() {
    }

    /** Taps the More tab of the home screen. */
    static ListView openMore(AppDriver app) {
        ViewGroup tabs = app.current().findViewById(R.id.home_tabs);
        app.click(tabs.findViewWithTag(NavigationMenuEnum.MORE))
                .waitFor("the More tab", d -> d.fragment(MoreFragment.class) != null);
        return app.fragment(MoreFragment.class).requireView().findViewById(android.R.id.list);
    }

    static AppDriver openSettings(AppDriver app) {
        ListView options = openMore(app);
        return tap(app, options, app.current().getString(R.string.settings))
                .waitFor("the settings", d -> d.fragment(SettingsFragment.class) != null);
    }

    /** The labels of a list's rows. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return out;
    }

    /** Taps the row of a list that shows the label, as a finger on it does. */
    static AppDriver tap(AppDriver app, ListView list, String label) {
        int position = rows(list).indexOf(label);
        if (position < 0) {
            throw new AssertionError("No row " + label + " in " + rows(list));
        }
        app.waitFor("row " + label + " laid out", d -> list.getChildCount() > position - list.getFirstVisiblePosition());
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
        return app.settle();
    }

    /** The dialog on top, once one shows. */
    static Dialog dialog(AppDriver app, String what) {
        app.waitFor(what, d -> !d.dialogs().isEmpty());
        List<Dialog> dialogs = app.dialogs();
        return dialogs.get(dialogs.size() - 1);
    }

    /** Taps the submit item of the screen's menu. */
    static AppDriver submit(AppDriver app) {
        shadowOf(app.current()).clickMenuItem(R.id.action_submit);
        return app.settle();
    }
}
