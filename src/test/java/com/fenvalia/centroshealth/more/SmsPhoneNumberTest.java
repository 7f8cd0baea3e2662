package com.fenvalia.centroshealth.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.ui.more.settings.SmsOptinFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The phone number rules of the SMS opt-in screen, before anything is sent: the calling code
 * prefilled from the SIM (or else the locale) country, and the numbers libphonenumber refuses.
 */
public class SmsPhoneNumberTest extends AppTest {

    @Test
    public void callingCodeComesFromTheSimElseFromTheLocale() {
        assertEquals("1", open(null).getText().toString());
        assertEquals("44", open("gb").getText().toString());
    }

    @Test
    public void emptyInvalidAndUnparseableNumbersAreNotSent() {
        EditText phone = open(null);
        assertEquals(phone.getContext().getString(R.string.enter_phone_number), submit(phone, ""));
        assertEquals(phone.getContext().getString(R.string.enter_valid_phone_number), submit(phone, "1555"));
        // A number the library cannot read is only logged: no dialog.
        assertEquals(null, submit(phone, "phone"));
    }

    /** Opens the opt-in screen in a host activity, with the given SIM country (null: no SIM). */
    private EditText open(String simCountry) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimCountryIso(simCountry == null ? "" : simCountry);
        SmsOptinFragment fragment = new SmsOptinFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView().findViewById(R.id.phoneNumber);
    }

    /** Types the number and presses the keyboard's done key; returns the dialog's text, or null when none shows. */
    private String submit(EditText phone, String number) {
        Dialog before = ShadowDialog.getLatestDialog();
        phone.setText(number);
        phone.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || dialog == before) {
            return null;
        }
        assertTrue(dialog.isShowing());
        String text = String.join(" ", AppDriver.texts(dialog.getWindow().getDecorView()));
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return text;
    }
}
