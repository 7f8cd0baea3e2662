package com.fenvalia.centroshealth.login;

import static com.fenvalia.centroshealth.login.Legacy.EMAIL;
import static com.fenvalia.centroshealth.login.Legacy.PASSWORD;
import static org.junit.Assert.assertTrue;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.earlylook.R;

import org.junit.Test;

/** J31: the home screen reports the app's version for the signed-in patient. */
public class AppVersionTest extends LegacyAppTest {

    @Test
    public void homeReportsTheAppVersion() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
        Legacy.menu(app, R.string.skip).passOnboardingToHome()
                .waitFor("the version report", d -> StandInServer.get("/stub/patients/P-3001").contains("\"mobileAppVersion\":\"v2.19\""));
    }
}
