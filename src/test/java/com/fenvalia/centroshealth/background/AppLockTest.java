package com.fenvalia.centroshealth.background;

import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.AuthActivity;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;

import org.junit.Test;

import java.time.Duration;

public class AppLockTest extends AppTest {

    /** Back within 2 s the app opens as it was; after longer away it asks for the PIN, which leads back home. */
    @Test
    public void pinAskedAfterTwoSecondsAway() {
        AppDriver app = new AppDriver().signInNewPatient();
        app.leaveAndReturn(Duration.ofMillis(500));
        assertTrue(app.describe(), app.current() instanceof CentrosHomeActivity);

        app.leaveAndReturn(Duration.ofMillis(2100));
        app.waitFor("the PIN check", d -> d.fragment(VerifyPasswordFragment.class) != null);
        app.enterPin(AppDriver.PIN);
        app.waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
    }
}
