/*
 * Checks that a launch with nothing stored ends on AuthActivity with the registration fragment as
 * its first fragment.
 */
package com.fenvalia.centroshealth.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.AuthActivity;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void freshInstallReachesRegistration() {
        // The wait covers only the activity; the fragment is checked afterwards, with the driver's
        // description as the failure message.
        AppDriver app = new AppDriver().launch().waitFor("the registration screen", driver -> driver.current() instanceof AuthActivity);
        assertEquals(AuthActivity.class, app.current().getClass());
        assertTrue(app.describe(), app.fragments().get(0) instanceof RegisterWithPatientIdFragment);
    }
}
