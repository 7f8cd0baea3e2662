package com.fenvalia.centroshealth.login;

import static com.fenvalia.centroshealth.login.Legacy.EMAIL;
import static com.fenvalia.centroshealth.login.Legacy.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.recovery.RecoveryActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J30: account recovery from the "recover" link of the recovery e-mail, opened on a device with a stored user. */
public class RecoveryTest extends LegacyAppTest {

    /** The link as a browser opens the app with it: a VIEW intent with the link and the browser's id. */
    private static Intent link(String token) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://portal.example/recover?email=" + EMAIL + "&token=" + token))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra(Browser.EXTRA_APPLICATION_ID, "com.android.browser");
    }

    @Test
    public void recoverLinkSignsInAgainAndDownloadsTheData() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);

        app.start(SplashActivity.class, link("recover-3001"))
                .waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
        assertFalse("token used", StandInServer.get("/stub/patients/P-3001").contains("recover-3001"));

        // the token is single-use: the same link again is refused
        app.start(SplashActivity.class, link("recover-3001"));
        AlertDialog refused = Legacy.dialog(app, "the refusal");
        assertTrue(app.describe(), app.current() instanceof RecoveryActivity);
        assertEquals(app.current().getString(R.string.data_recovery), Legacy.title(refused));
    }
}
