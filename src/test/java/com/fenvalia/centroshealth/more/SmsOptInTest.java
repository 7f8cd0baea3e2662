/*
 * Drives a signed-in patient through the SMS opt-in from the settings, then the opt-out, and
 * checks both the screens and the patient record that StandInServer returns. openTheCodeScreen
 * takes the driver from settings through the phone number screen to the code screen, and checks
 * that the record is pending. The test calls it twice: a rotation during the first code check
 * lands the app on home, so the path has to be walked again. textedCode reads the server's outbox
 * and returns the last code sent to the number, so the code typed belongs to the latest opt-in.
 */
package com.fenvalia.centroshealth.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.login.Legacy;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.more.settings.SmsOptinFragment;
import com.fenvalia.centroshealth.ui.more.settings.SmsVerificationFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** SMS opt-in from the settings, the code sent by SMS, back home; then the opt-out. */
public class SmsOptInTest extends AppTest {

    @Test
    public void optInWithTheTextedCodeThenOptOut() {
        // The driver comes back already on the code screen, with the record at P-1001 in the
        // pending state.
        AppDriver app = openTheCodeScreen(new AppDriver().signInNewPatient());

        // the phone turns while the code is checked: the answer finds its screen gone, and the turned app shows home
        app.type(R.id.confirmationCode, "000000");
        // The submit goes through the activity's shadow menu, and the rotation follows with no
        // wait in between, so the phone turns while the check is still outstanding.
        shadowOf(app.current()).clickMenuItem(R.id.action_submit);
        app.rotate();
        assertTrue(app.describe(), app.current() instanceof CentrosHomeActivity);

        // The app is on home now, so the whole path to the code screen is walked again, and a
        // second SMS goes out.
        openTheCodeScreen(app).type(R.id.confirmationCode, "000000");
        // The same 000000 is refused this time; the dialog must hold only the invalid-code text,
        // as the one-element list shows.
        Dialog wrong = MoreScreens.dialog(MoreScreens.submit(app), "the wrong-code message");
        assertEquals("[Invalid verification code]", AppDriver.texts(wrong.getWindow().getDecorView()).toString());
        wrong.dismiss();

        // textedCode returns the last code in the outbox, which is the one from the second opt-in.
        app.type(R.id.confirmationCode, textedCode());
        MoreScreens.submit(app).passOnboardingToHome();
        // The record is checked as raw JSON text, so the exact spelling matters: no space after
        // the colons, and the phone with its plus sign.
        String patient = StandInServer.get("/stub/patients/P-1001");
        assertTrue(patient, patient.contains("\"smsState\":\"enabled\"") && patient.contains("\"phone\":\"+12015550123\""));

        MoreScreens.openSettings(app);
        Switch sms = app.current().findViewById(R.id.smsNotificationChkBox);
        assertTrue(sms.isChecked());
        // The settings show the number without the plus sign that the record stores.
        assertEquals("12015550123", ((TextView) app.current().findViewById(R.id.smsNotificationText)).getText().toString());
        // Turning the switch off does not opt out at once; a confirmation dialog comes first.
        app.click(sms);
        AlertDialog confirm = Legacy.dialog(app, "the opt-out question");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One wait covers three conditions together: the record disabled, the switch unchecked,
        // and the not-enabled text shown on screen.
        app.waitFor("the opt-out", d -> StandInServer.get("/stub/patients/P-1001").contains("\"smsState\":\"disabled\"")
                && !sms.isChecked() && d.texts().contains(d.current().getString(R.string.feature_not_enabled)));
        assertTrue(app.current() instanceof CentrosHomeActivity);
    }

    /**
     * Returns the same driver so calls can chain. The phone field must hold only the calling code
     * 1 before the full number is typed over it, and right after the submit the server record must
     * already be pending.
     */
    private static AppDriver openTheCodeScreen(AppDriver app) {
        MoreScreens.openSettings(app).click(app.current().findViewById(R.id.smsNotificationChkBox))
                .waitFor("the phone number screen", d -> d.fragment(SmsOptinFragment.class) != null);
        TextView phone = app.current().findViewById(R.id.phoneNumber);
        assertEquals("the country's calling code", "1", phone.getText().toString());
        app.type(R.id.phoneNumber, "12015550123");
        MoreScreens.submit(app).waitFor("the code screen", d -> d.fragment(SmsVerificationFragment.class) != null);
        assertTrue(StandInServer.get("/stub/patients/P-1001").contains("\"smsState\":\"pending\""));
        return app;
    }

    /** The code of the last SMS sent: each opt-in sends a new one. */
    private static String textedCode() {
        // The lazy .*? ends each match at the first code after an SMS header for this number, and
        // find() walks the matches in outbox order, so the loop keeps the latest.
        Matcher code = Pattern.compile("\"channel\":\"sms\",\"to\":\"\\+12015550123\".*?\"code\":\"(\\d+)\"")
                .matcher(StandInServer.get("/stub/outbox"));
        String last = null;
        while (code.find()) {
            last = code.group(1);
        }
        // Fails when no SMS to this number was ever sent.
        assertNotNull("an SMS with the code", last);
        return last;
    }
}
