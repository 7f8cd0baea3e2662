/*
 * Exercises the More tab and two screens opened straight from the home activity. One test checks
 * the More rows, the About texts, the local notifications list and the log-out question's Cancel.
 * The other picks a server environment and checks that the choice is stored and the signed-in
 * user, current study and saved content are gone. Screens are reached through MoreScreens taps or
 * CentrosHomeActivity.changeFragment, with a wait on the expected fragment after each step.
 */
package com.fenvalia.centroshealth.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.ListView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.PatientEventNotification;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.login.Legacy;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.more.LocalNotificationFragment;
import com.fenvalia.centroshealth.ui.more.MoreFragment;
import com.fenvalia.centroshealth.ui.more.about.AboutFragment;
import com.fenvalia.centroshealth.ui.more.environment.EnvironmentFragment;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.earlylook.R;

import org.joda.time.DateTime;
import org.junit.Test;

import java.io.File;
import java.util.List;

/** The More tab's options, About, the local notifications list, the log-out question; the environment list. */
public class MoreTest extends AppTest {

    @Test
    public void optionsAboutLocalNotificationsAndLogoutQuestion() {
        AppDriver app = new AppDriver().signInNewPatient();
        ListView options = MoreScreens.openMore(app);
        // Exactly these three rows, in this order.
        assertEquals(List.of("Settings", "About the app", "Log out"), MoreScreens.rows(options));

        MoreScreens.tap(app, options, "About the app").waitFor("About", d -> d.fragment(AboutFragment.class) != null);
        List<String> about = app.texts();
        // About shows the app version, the study's name, version and code, and the device's
        // Android release.
        assertTrue(about.toString(), about.containsAll(List.of("Version 2.19", "Stand-in Demo Study", "Version 1.0", "DEMO-001",
                "Android " + Build.VERSION.RELEASE)));
        app.current().onBackPressed();
        // Settling after back lets the fragment change finish before the next intent is sent.
        app.settle();

        // reached from the home screen only (the More list leaves it out)
        ((CentrosHomeActivity) app.current()).changeFragment(new Intent(IntentEnum.ACTION_LOCAL_NOTIFICATION.getActionString()));
        app.waitFor("the local notifications", d -> d.fragment(LocalNotificationFragment.class) != null);
        ListView notifications = app.fragment(LocalNotificationFragment.class).requireView().findViewById(android.R.id.list);
        // An empty list would make the per-item time check below pass with nothing checked.
        assertTrue(app.describe(), notifications.getAdapter().getCount() > 0);
        // the next three days, by the study's clock
        long now = DateUtils.convertToServerRepresentation(DateTime.now()).getMillis();
        for (int i = 0; i < notifications.getAdapter().getCount(); i++) {
            long at = ((PatientEventNotification) notifications.getAdapter().getItem(i)).getDateTime().getMillis();
            // The window is now minus 60 s up to now plus 3 × 86,400,000 ms, i.e. 259,200,000 ms.
            // The minute's slack covers an item due just before now was read.
            assertTrue("within the next three days: " + at, at >= now - 60000 && at <= now + 3 * 86400000L);
        }
        assertTrue(app.describe(), app.texts().contains("Daily Symptoms"));
        app.current().onBackPressed();
        app.settle();

        // Log out asks first (its OK is the sign-in tests' log-out); Cancel stays signed in
        options = MoreScreens.openMore(app);
        // Log out asks first; only the dialog's answer decides.
        MoreScreens.tap(app, options, "Log out");
        AlertDialog logout = Legacy.dialog(app, "the log-out question");
        assertEquals(app.current().getString(R.string.logout_alert_title), shadowOf(logout).getTitle().toString());
        // Cancel has to close the dialog and leave the user on the More tab, still logged in.
        logout.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.settle();
        assertFalse(logout.isShowing());
        assertTrue(app.describe(), app.fragment(MoreFragment.class) != null && CentrosHealth.getAppContext().getAuthManager().isLoggedIn());
    }

    @Test
    public void environmentChoiceIsStoredAndLocalDataWiped() throws Exception {
        AppDriver app = new AppDriver().signInNewPatient();
        // A file under external storage's centros/content, made before the choice, shows whether
        // local content is wiped.
        File saved = new File(Environment.getExternalStorageDirectory(), "centros/content/video.mp4");
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());

        // the home screen's entry to it (none of the More options leads there)
        ((CentrosHomeActivity) app.current()).changeFragment(new Intent(IntentEnum.ACTION_ENVIRONMENT.getActionString()));
        app.waitFor("the environments", d -> d.fragment(EnvironmentFragment.class) != null);
        ListView environments = app.fragment(EnvironmentFragment.class).requireView().findViewById(android.R.id.list);
        // The list offers five environments; the fourth, index 3, is picked.
        assertEquals(5, environments.getAdapter().getCount());
        String chosen = MoreScreens.rows(environments).get(3);
        assertTrue("over TLS: " + chosen, chosen.startsWith("https://"));
        // The home activity is kept before the tap, because the choice finishes it.
        Activity home = app.current();
        MoreScreens.tap(app, environments, chosen);

        // The stored value is the tapped row's label with "api" appended, under environmentKey in
        // network_preff.
        assertEquals(chosen + "api", home.getSharedPreferences("network_preff", 0).getString("environmentKey", null));
        assertTrue(home.isFinishing());
        // Choosing an environment removes the stored user, clears the current study and deletes
        // the saved file.
        assertNull(ApiManager.getInstance().getAuthManager().getUserFromDb());
        assertNull(CentrosHealth.getEventChangeManager().getState().getCurrentStudy());
        assertFalse(saved.exists());
    }
}
