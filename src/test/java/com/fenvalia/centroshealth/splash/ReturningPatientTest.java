/*
 * Registers and signs in a new patient, logs out, then launches the app with a new driver and
 * checks that it opens on the login screen with the patient id already filled in. logOut presses
 * OK on the first dialog the driver lists, which must be the logout question.
 */
package com.fenvalia.centroshealth.splash;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

public class ReturningPatientTest extends AppTest {

    /** A patient registered on this device (its token stored) who logged out opens the app again: the login screen. */
    @Test
    public void installedPatientReachesLogin() {
        AppDriver app = new AppDriver().signInNewPatient();
        logOut(app);
        app.waitFor("the login screen after logging out", d -> d.fragment(LoginWithPatientIdFragment.class) != null);

        // A second driver launches the app again; only what the first run stored can send it to
        // login rather than registration.
        AppDriver relaunched = new AppDriver().launch()
                .waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
        // P-1001 is the patient that signInNewPatient registers, shown again without being typed.
        assertEquals("P-1001", ((TextView) relaunched.current().findViewById(R.id.patient_id_edt)).getText().toString());
    }

    /** More > Logout > OK. */
    private static void logOut(AppDriver app) {
        app.openMore(R.string.title_logout);
        app.click(((AlertDialog) app.dialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
