/*
 * Checks what the settings screen offers two kinds of user and where each row leads. A user signed
 * in by patient id has no Manage PIN row. Its password row changes the portal PIN, and its
 * questions row changes the security answers. A legacy e-mail user with a local PIN gets Manage
 * PIN, a password row opening UpdatePasswordActivity, and a questions row that migrates the
 * account to patient-id login, after which it looks like the first kind. Calendar sync is checked
 * against FakeCalendarProvider, which holds written events in memory. Flows in AuthActivity are
 * told apart by the ACTION_CODE extra of its intent.
 */
package com.fenvalia.centroshealth.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvalia.centroshealth.AppDriver;
import com.fenvalia.centroshealth.AppTest;
import com.fenvalia.centroshealth.StandInServer;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.AuthActivity;
import com.fenvalia.centroshealth.auth.password.change.ChangePasswordFragment;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.login.Legacy;
import com.fenvalia.centroshealth.login.SetPinActivity;
import com.fenvalia.centroshealth.login.UpdatePasswordActivity;
import com.fenvalia.centroshealth.ui.more.settings.SettingsFragment;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Settings: what a patient-id user (PIN and security questions at the portal) and a legacy e-mail user
 * (password, local PIN, migration) are offered, where each row leads and what the settings show once back;
 * calendar sync on and off.
 */
public class SettingsTest extends AppTest {

    @Test
    public void patientIdUserChangesPinAndSecurityQuestions() {
        AppDriver app = MoreScreens.openSettings(new AppDriver().signInNewPatient());
        // A patient-id user has no local PIN, so Manage PIN is hidden.
        assertEquals(View.GONE, app.current().findViewById(R.id.managePinLayout).getVisibility());
        assertEquals("Change security questions", label(app));

        // The password row opens AuthActivity with the change-password action for this user.
        app.click(R.id.changePasswordLayout).waitFor("the PIN change", d -> d.fragment(ChangePasswordFragment.class) != null);
        assertEquals(ActionCode.ACTION_CHANGE_PASSWORD, actionCode(app));
        // The current PIN first, then the new 135790 twice on the portal's new-PIN screens.
        setNewPin(app.enterPin(AppDriver.PIN), "135790");
        AlertDialog changed = Legacy.dialog(app, "the PIN change's outcome");
        // The outcome dialog shows once the app is back on the settings.
        assertTrue(app.fragment(SettingsFragment.class) != null);
        assertEquals(app.current().getString(R.string.password_changed_successfully), shadowOf(changed).getMessage().toString());
        changed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The questions row leads to changing answers, as the label at the start promised.
        app.click(R.id.manageSecurityQuestionsBtn)
                .waitFor("the security questions change", d -> d.fragment(ChangeSecurityQuestionsAnswersFragment.class) != null);
        assertEquals(ActionCode.ACTION_CHANGE_SECURITY_QUESTIONS_ANSWER, actionCode(app));
    }

    @Test
    public void legacyUserChangesPasswordOrMigratesToPatientId() {
        // signInLegacyUser goes through the e-mail login and local PIN setup with 1357 before
        // opening the settings.
        AppDriver app = MoreScreens.openSettings(signInLegacyUser("1357"));
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.managePinLayout).getVisibility());
        assertEquals("Set security questions", label(app));
        // The legacy user sees all three rows, Manage PIN among them.
        assertTrue(app.describe(), app.texts().containsAll(List.of("Change password", "Manage PIN", "Notifications")));

        app.click(R.id.changePasswordLayout).waitFor("the password change", d -> d.current() instanceof UpdatePasswordActivity);
        // The password screen gets the e-mail of the user signed in.
        assertEquals("legacy.patient@mail.example", app.current().getIntent().getStringExtra("email"));
        app.current().onBackPressed();
        app.waitFor("the settings again", d -> d.fragment(SettingsFragment.class) != null);

        // For a legacy user the questions row starts the migration; actionCode returns null
        // outside AuthActivity, so this wait can poll through other screens.
        app.click(R.id.manageSecurityQuestionsBtn).waitFor("the migration", d -> actionCode(d) == ActionCode.ACTION_MIGRATE_TO_LOGIN_WITH_PATIENT_ID);
        // The migration asks for the password, then a new PIN twice, then the security answers, in
        // that order.
        setNewPin(app.type(R.id.password_edt, "Passw0rd!").click(R.id.confirm_btn), "135790")
                .waitFor("the security questions", d -> d.fragment(SetSecurityQuestionsAnswersFragment.class) != null)
                .answerSecurityQuestions(AppDriver.ANSWERS).click(R.id.ok_btn);
        AlertDialog migrated = Legacy.dialog(app, "the migration's outcome");
        assertEquals(app.current().getString(R.string.authentication_flow_updated_successfully), shadowOf(migrated).getMessage().toString());
        // The server now records this patient's sign-in as patient id and PIN.
        assertTrue(StandInServer.get("/stub/patients/P-3001").contains("\"mechanism\":\"studyPatientIdPin\""));
        // now a patient-id user: no local PIN, and its row gone
        assertFalse(PreferenceUtils.isUserPinSet());
        assertEquals(View.GONE, app.current().findViewById(R.id.managePinLayout).getVisibility());
        assertEquals("Change security questions", label(app));
    }

    @Test
    public void calendarSyncAddsTheVisitsAndClearingRemovesThem() {
        // The provider must be registered before sign-in, so every calendar call the app makes
        // reaches it.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        // Only confirmed visits go into the calendar, so the week-2 visit is confirmed first.
        AppDriver app = confirmWeekTwoVisit(new AppDriver().signInNewPatient());
        MoreScreens.openSettings(app);
        Switch sync = app.current().findViewById(R.id.calSyncCheckbox);
        assertFalse(sync.isChecked());

        app.click(sync);
        AlertDialog calendars = Legacy.dialog(app, "the calendar choice");
        // FakeCalendarProvider's query returns one calendar, named Personal, with _id 7.
        assertEquals("Personal", calendars.getListView().getAdapter().getItem(0).toString());
        calendars.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor("the visits in the calendar", d -> !FakeCalendarProvider.EVENTS.isEmpty());
        assertTrue(sync.isChecked());
        assertEquals("Synced", ((TextView) app.current().findViewById(R.id.calSyncText)).getText().toString());
        assertTrue(app.describe(), app.texts().contains("Clear calendar"));
        ContentValues event = FakeCalendarProvider.EVENTS.values().iterator().next();
        // Exactly one event: the one confirmed visit.
        assertEquals(1, FakeCalendarProvider.EVENTS.size());
        assertEquals("Week 2 Visit", event.getAsString(CalendarContract.Events.TITLE));
        // The event's calendar is the chosen calendar's _id, 7.
        assertEquals("7", event.getAsString(CalendarContract.Events.CALENDAR_ID));

        app.click(sync);
        // Switching off asks before clearing; OK deletes every written event and hides the Clear
        // calendar row.
        Legacy.dialog(app, "the clearing question").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor("the calendar cleared", d -> FakeCalendarProvider.EVENTS.isEmpty());
        assertFalse(sync.isChecked());
        assertEquals(View.GONE, app.current().findViewById(R.id.clearCalendarLayout).getVisibility());
    }

    /** Confirms the week-2 visit as its task's Confirm button does (only confirmed visits go into the calendar). */
    private static AppDriver confirmWeekTwoVisit(AppDriver app) {
        // The AtomicReference carries the confirmed visit from the listener's callback to the
        // waitFor below.
        AtomicReference<VisitTask> confirmed = new AtomicReference<>();
        // Reads the stored visits, marks the one named Week 2 Visit as confirmed and sends that
        // confirmation. Other visits are left as they are.
        ApiManager.getInstance().getVisitManager().getVisitTaskListFromDBAsync().subscribe(visits -> {
            for (VisitTask visit : visits) {
                if (visit.getName().equals("Week 2 Visit")) {
                    visit.getAcknowledgment().setStatus("confirmed");
                    ApiManager.getInstance().getVisitManager().updateConfirmationAppointment(visit, new DataLoadListener<VisitTask, CentrosError>() {
                        @Override
                        public void onDataLoad(VisitTask data) {
                            confirmed.set(data);
                        }

                        @Override
                        public void onError(CentrosError error) {
                            // A failed confirmation becomes an AssertionError with the error's
                            // display message.
                            throw new AssertionError(error.getDisplayMessage());
                        }
                    });
                }
            }
        });
        // Waits for the visit the call returned, not the local copy, to report itself confirmed.
        return app.waitFor("the visit confirmed", d -> confirmed.get() != null && confirmed.get().isConfirmed());
    }

    /** The legacy e-mail login (the registration screen's "Register with e-mail", then "Log in"), a local PIN, home. */
    private static AppDriver signInLegacyUser(String pin) {
        AppDriver app = Legacy.logIn(Legacy.openEmailLogin(), Legacy.EMAIL, Legacy.PASSWORD)
                .waitFor("the PIN setup", d -> d.current() instanceof SetPinActivity);
        Legacy.enterPin(app, pin);
        // The second entry waits for the re-enter prompt, or it could land on the first entry
        // again.
        app.waitFor("the PIN confirmation", d -> d.texts().contains(d.current().getString(R.string.re_enter_pin_code)));
        return Legacy.enterPin(app, pin).passOnboardingToHome();
    }

    /** The portal's new-PIN screens: the PIN, then again. */
    private static AppDriver setNewPin(AppDriver app, String pin) {
        // Both entries wait for their screen: SetPasswordFragment for the first, the re-enter
        // prompt for the second.
        return app.waitFor("the new PIN", d -> d.fragment(SetPasswordFragment.class) != null).enterPin(pin)
                .waitFor("the PIN confirmation", d -> d.texts().contains(d.current().getString(R.string.re_enter_pin_code)))
                .enterPin(pin);
    }

    private static ActionCode actionCode(AppDriver app) {
        // Yields null unless AuthActivity is current, so waits can poll it while other screens
        // show.
        return app.current() instanceof AuthActivity
                ? (ActionCode) app.current().getIntent().getSerializableExtra("ACTION_CODE") : null;
    }

    private static String label(AppDriver app) {
        // The questions row's label tells which flow the row leads to: set for a legacy user,
        // change for a patient-id user.
        return ((TextView) app.current().findViewById(R.id.manageSecurityQuestionsLabel)).getText().toString();
    }
}
