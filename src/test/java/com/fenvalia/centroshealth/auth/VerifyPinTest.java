package com.fenvalia.centroshealth.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.centroshealth.background.Device;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.time.Duration;

public class VerifyPinTest extends AppTest {

    /** Leaves the app for 2.5 s (the app allows 2) and comes back to its PIN check. */
    private static AppDriver backToPinCheck(AppDriver app) {
        return app.leaveAndReturn(Duration.ofMillis(2500))
                .waitFor("the PIN check", d -> d.fragment(VerifyPasswordFragment.class) != null);
    }

    private String wrongPin(AppDriver app) {
        app.enterPin("999999");
        String shown = AuthFlows.dialogText(app);
        AuthFlows.tapInDialog(app, R.string.ok);
        return shown;
    }

    /** Back in the app after more than 2 s away, the PIN is asked again; the server counts a wrong one, the right one unlocks. */
    @Test
    public void pinAskedOnReturn() {
        AppDriver app = backToPinCheck(new AppDriver().signInNewPatient());
        assertEquals("Incorrect PIN. You have 4 attempts left.", wrongPin(app));
        app.enterPin(AppDriver.PIN).waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
    }

    /**
     * Offline: once a PIN has been checked online, the device checks it while offline, counting wrong ones there;
     * the third locks the app to a logout.
     */
    @Test
    public void offlineCheckCountsAttemptsThenLocks() {
        AppDriver app = backToPinCheck(new AppDriver().signInNewPatient());
        app.enterPin(AppDriver.PIN).waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
        backToPinCheck(app);
        Device.online(false);
        assertEquals("Incorrect PIN. You have 2 attempts left.", wrongPin(app));
        app.enterPin(AppDriver.PIN).waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);

        backToPinCheck(app);
        assertEquals("Incorrect PIN. You have 2 attempts left.", wrongPin(app));
        assertEquals("Incorrect PIN. You have 1 attempts left.", wrongPin(app));
        app.enterPin("999999");
        assertEquals("Incorrect PIN entered 3 times. Please log in again.", AuthFlows.dialogText(app));
        Device.online(true);
        AuthFlows.tapInDialog(app, R.string.ok);
        app.waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
        assertTrue(app.describe(), app.texts().contains("P-1001"));
    }
}
