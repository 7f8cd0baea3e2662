/*
 * Checks the welcome pages shown after a first sign-in: PatientOnboardingActivity shows a
 * ViewFlipper of three page layouts (calendar, push notifications, SMS) before home. pages, page
 * and tap read the flipper of whichever activity is current, so they work only while that activity
 * is in front, and tap acts only inside the page now shown. The first test registers a new
 * patient, skips every page, and checks that a later sign-in skips the pages. The second enters
 * through the email login and exercises each page's buttons and Back, together with the
 * preferences they store.
 */
package com.fenvalia.centroshealth.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ViewFlipper;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.login.Legacy;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.login.SetPinActivity;
import com.fenvalia.centroshealth.more.FakeCalendarProvider;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.more.settings.SmsOptinFragment;
import com.fenvalia.earlylook.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The welcome pages after the first sign-in (calendar, push notifications, SMS), then home. */
public class OnboardingTest extends AppTest {

    /**
     * Looked up again on each call, so it follows whichever activity is current.
     */
    private static ViewFlipper pages(AppDriver app) {
        return app.current().findViewById(R.id.tourViewFlipper);
    }

    /**
     * The activity being current is not enough; the flipper must also be VISIBLE before any page
     * is read.
     */
    private static AppDriver waitForPages(AppDriver app) {
        return app.waitFor("the welcome pages", d -> d.current() instanceof PatientOnboardingActivity
                && pages(d).getVisibility() == View.VISIBLE);
    }

    /** Taps a view of the page now shown. */
    private static AppDriver tap(AppDriver app, int id) {
        // The view is searched only in the current page; this matters because skipTextView is
        // found on each of the three pages in the loop below.
        return app.click(pages(app).getCurrentView().findViewById(id));
    }

    /**
     * Each page is its own layout class, so the class of the shown child tells which page is up.
     */
    private static Class<?> page(AppDriver app) {
        return pages(app).getCurrentView().getClass();
    }

    @Test
    public void firstRegistrationShowsThePagesOnceThenHome() {
        // The full first registration: study code, patient id and registration code, then the PIN
        // entered twice, then the security answers.
        AppDriver app = new AppDriver().launch()
                .waitFor("the registration screen", d -> d.fragment(RegisterWithPatientIdFragment.class) != null)
                .type(R.id.study_code_edt, "DEMO01").type(R.id.patient_id_edt, "P-1001").type(R.id.registration_code_edt, "REG1001")
                .click(R.id.registration_with_patient_id_btn)
                .waitFor("the PIN screen", d -> d.fragment(SetPasswordFragment.class) != null)
                .enterPin(AppDriver.PIN)
                .waitFor("the PIN confirmation", d -> d.texts().contains(d.current().getString(R.string.re_enter_pin_code)))
                .enterPin(AppDriver.PIN)
                .waitFor("the security questions", d -> d.fragment(SetSecurityQuestionsAnswersFragment.class) != null)
                .answerSecurityQuestions(AppDriver.ANSWERS)
                .click(R.id.ok_btn);
        waitForPages(app);
        // Exactly three pages; the loop below expects them in calendar, push, SMS order.
        assertEquals(3, pages(app).getChildCount());
        for (Class<?> expected : new Class<?>[]{CalendarIntegrationLayout.class, PushNotificationIntegrationLayout.class,
                SmsNotificationIntegrationLayout.class}) {
            assertEquals(expected, page(app));
            // Skip moves to the next page, and after the third page it leads home.
            tap(app, R.id.skipTextView);
        }
        app.waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
        // The preference defaults to true when it is absent, so this passes only if false was
        // actually stored.
        assertFalse(CentrosHealth.getUserPreferences().getBoolean("showWelcomeScreen", true));

        // after a logout, the next sign-in goes straight home
        app.openMore(R.string.title_logout);
        Legacy.press(app, Legacy.dialog(app, "the logout question"), AlertDialog.BUTTON_POSITIVE)
                .waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null)
                .type(R.id.password_edt, AppDriver.PIN).click(R.id.login_btn)
                .waitFor("the home screen without welcome pages", d -> {
                    // The wait throws instead of returning false, so a single showing of the
                    // welcome pages fails the test at once rather than the wait running on until
                    // home.
                    if (d.current() instanceof PatientOnboardingActivity) {
                        throw new AssertionError("welcome pages shown again");
                    }
                    return d.current() instanceof CentrosHomeActivity;
                });
    }

    @Test
    public void eachPageChoiceStaysOrMovesOn() {
        // The email login sends the patient to PIN setup; skipping that from the menu leads to the
        // welcome pages.
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), Legacy.EMAIL, Legacy.PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
        waitForPages(Legacy.menu(app, R.string.skip));

        // Back on the first page stays there
        app.current().onBackPressed();
        // Lets the back press be handled before the shown page is read.
        app.settle();
        assertEquals(CalendarIntegrationLayout.class, page(app));

        // calendar: no calendar account on the device, then one
        tap(app, R.id.btnCalendarContinue);
        AlertDialog none = Legacy.dialog(app, "the no-calendar message");
        assertEquals(app.current().getString(R.string.lbl_no_calendar_account), Legacy.message(none));
        Legacy.press(app, none, AlertDialog.BUTTON_POSITIVE);
        assertEquals(CalendarIntegrationLayout.class, page(app));
        // Registering the fake calendar provider gives the device a calendar account, so the same
        // button now offers a calendar choice instead of the no-calendar message.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        tap(app, R.id.btnCalendarContinue);
        Legacy.press(app, Legacy.dialog(app, "the calendar choice"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(PushNotificationIntegrationLayout.class, page(app));
        // Confirming the choice stores the chosen calendar's id as a string and turns calendar
        // notifications on.
        assertEquals("7", CentrosHealth.getUserPreferences().getString("calendarIntegrationCalendarId", null));
        assertTrue(CentrosHealth.getUserPreferences().getBoolean("calNotificationKey", false));

        // Back on a later page shows the one before
        app.current().onBackPressed();
        app.settle();
        assertEquals(CalendarIntegrationLayout.class, page(app));
        tap(app, R.id.skipTextView);

        // push notifications: Cancel stays, OK turns them on and moves on
        tap(app, R.id.btnNotifiContinue);
        // The negative button leaves the page as it is and stores nothing.
        Legacy.press(app, Legacy.dialog(app, "the notifications question"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(PushNotificationIntegrationLayout.class, page(app));
        tap(app, R.id.btnNotifiContinue);
        Legacy.press(app, Legacy.dialog(app, "the notifications question"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(CentrosHealth.getUserPreferences().getBoolean("pushNotificationKey", false));
        assertEquals(SmsNotificationIntegrationLayout.class, page(app));

        // SMS: Next opens the opt-in; Back from it ends the welcome
        tap(app, R.id.btnSmsOptin);
        assertTrue(app.describe(), app.fragment(SmsOptinFragment.class) != null);
        // Back from the opt-in ends the welcome even though the SMS page was never skipped, and
        // the flag is cleared just as it is after skipping.
        app.current().onBackPressed();
        app.waitFor("the home screen", d -> d.current() instanceof CentrosHomeActivity);
        assertFalse(CentrosHealth.getUserPreferences().getBoolean("showWelcomeScreen", true));
    }
}
