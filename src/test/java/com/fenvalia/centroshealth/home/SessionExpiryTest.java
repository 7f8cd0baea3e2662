package com.fenvalia.centroshealth.home;

import static org.junit.Assert.assertFalse;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.auth.AuthActivity;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;

import org.junit.Test;

/** A session the server no longer knows. */
public class SessionExpiryTest extends AppTest {

    /** Its 401 sends event 23: the home screen logs out, back to the PIN login. */
    @Test
    public void expiredSessionLogsOut() {
        AppDriver app = new AppDriver().signInNewPatient();
        CentrosHealth.getCookiePreference().edit().putString("X-CH-Session", "expired-session").commit();

        Home.pullToRefresh(app).waitFor("the login screen",
                d -> d.current() instanceof AuthActivity && d.fragment(LoginWithPatientIdFragment.class) != null);
        assertFalse(CentrosHealth.getEventChangeManager().getState().isLoggedIn());
    }
}
