/*
 * Checks the local PIN of an e-mail login user through the app's own screens. Setup stores a PIN
 * only after two equal entries. SecurityPinVerification lets the right PIN through and ends on
 * LoginActivity with the PIN cleared after three wrong entries. The settings' PIN options can
 * remove it. Each step waits until the expected activity or dialog is current before the next
 * input, so entries and button presses reach the screen the test means. logInWithPin is the shared
 * start for the last two tests.
 */
package com.fenvalia.centroshealth.login;

import static com.fenvalia.centroshealth.login.Legacy.EMAIL;
import static com.fenvalia.centroshealth.login.Legacy.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.splash.PatientOnboardingActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.more.pin.PinOptionsFragment;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import org.junit.Test;

import java.time.Duration;

/** The local app PIN of an e-mail user, set twice on SetPinActivity and checked on SecurityPinVerification. */
public class PinTest extends AppTest {

    /** E-mail login, then the PIN 1234 set on the PIN setup; ends on the welcome pages. */
    static AppDriver logInWithPin() {
        // Entering digits before SetPinActivity is current would send them to the login screen.
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
        // The first entry only moves the screen to its re-enter title; nothing is stored until the
        // second, equal entry.
        Legacy.enterPin(app, "1234");
        // The equal second entry completes the setup, and the app moves on to
        // PatientOnboardingActivity.
        return Legacy.enterPin(app, "1234").waitFor("the welcome pages", d -> d.current() instanceof PatientOnboardingActivity);
    }

    @Test
    public void aPinIsSetOnlyWhenEnteredTwiceAlike() {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), EMAIL, PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
        Legacy.enterPin(app, "1234");
        // After one entry, the same screen's title becomes the re-enter prompt.
        assertEquals(app.current().getString(R.string.re_enter_pin_code), ((TextView) app.current().findViewById(R.id.title)).getText().toString());
        // A second entry that differs from the first (4321 against 1234) must not be stored.
        Legacy.enterPin(app, "4321");
        AlertDialog mismatch = Legacy.dialog(app, "the mismatch message");
        assertEquals(app.current().getString(R.string.pin_code_does_not_match), Legacy.message(mismatch));
        Legacy.press(app, mismatch, AlertDialog.BUTTON_POSITIVE);
        // The mismatch leaves no PIN at all, not the first entry's 1234.
        assertFalse(PreferenceUtils.isUserPinSet());

        // After the mismatch, setup starts over from a first entry: two fresh equal entries of
        // 2580 store 2580.
        Legacy.enterPin(app, "2580");
        Legacy.enterPin(app, "2580").waitFor("the welcome pages", d -> d.current() instanceof PatientOnboardingActivity);
        assertTrue(PreferenceUtils.isPinValid("2580"));
    }

    @Test
    public void localPinCheckLetsTheRightPinInAndLogsOutAfterThreeWrongOnes() {
        AppDriver app = logInWithPin();
        // One intent serves both checks below, so each start opens a new SecurityPinVerification
        // with the same extra.
        Intent check = new Intent(app.current(), SecurityPinVerification.class).putExtra("CANCELLABLE", false);

        app.start(SecurityPinVerification.class, check);
        Legacy.enterPin(app, "0000");
        AlertDialog wrong = Legacy.dialog(app, "the wrong-PIN message");
        assertEquals(app.current().getString(R.string.pin_code_is_not_correct), Legacy.message(wrong));
        Legacy.press(app, wrong, AlertDialog.BUTTON_POSITIVE);
        // The right PIN after one wrong entry still passes and returns to the screen under the
        // check.
        Legacy.enterPin(app, "1234").waitFor("the welcome pages again", d -> d.current() instanceof PatientOnboardingActivity);

        // The earlier wrong 0000 is not counted here: the test expects dialogs after 1111 and
        // 2222, and the logout only after the third wrong entry, 3333.
        app.start(SecurityPinVerification.class, check);
        for (String pin : new String[]{"1111", "2222"}) {
            Legacy.enterPin(app, pin);
            Legacy.press(app, Legacy.dialog(app, "the wrong-PIN message"), AlertDialog.BUTTON_POSITIVE);
        }
        Legacy.enterPin(app, "3333");
        // Advances the paused main looper by 1100 ms, so any work posted with a delay up to that
        // long runs before the wait for LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        app.waitFor("the e-mail login", d -> d.current() instanceof LoginActivity);
        // Leaving through three wrong entries also deletes the stored PIN.
        assertFalse("PIN removed", PreferenceUtils.isUserPinSet());
    }

    @Test
    public void pinOptionsInSettingsRemoveThePin() {
        // Manage PIN is only offered to a user with a local PIN, hence logInWithPin before opening
        // the settings.
        AppDriver app = logInWithPin().passOnboardingToHome().openMore(R.string.settings);
        // The PIN options are guarded by the same PIN check, so 1234 has to be entered before they
        // show.
        app.click(R.id.managePinLayout).waitFor("the PIN check", d -> d.current() instanceof SecurityPinVerification);
        Legacy.enterPin(app, "1234").waitFor("the PIN options", d -> d.current() instanceof CentrosHomeActivity
                && ((CentrosHomeActivity) d.current()).getContent() instanceof PinOptionsFragment);
        ListView options = ((CentrosHomeActivity) app.current()).getContent().getView().findViewById(android.R.id.list);
        // With a PIN set, the list holds two options.
        assertEquals(2, options.getAdapter().getCount());

        app.clickRow(options, R.string.remove_pin_code);
        AlertDialog sure = Legacy.dialog(app, "the remove-PIN question");
        assertEquals(app.current().getString(R.string.MHB_not_pin_protected_alert), Legacy.message(sure));
        Legacy.press(app, sure, AlertDialog.BUTTON_POSITIVE);
        assertFalse(PreferenceUtils.isUserPinSet());
        // The same list view, read again after removal, now offers creating a PIN in its first
        // row, so the options refresh in place.
        assertEquals(app.current().getString(R.string.create_pin_code), String.valueOf(options.getAdapter().getItem(0)));
    }
}
