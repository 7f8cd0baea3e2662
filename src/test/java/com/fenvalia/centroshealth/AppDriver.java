package com.fenvalia.centroshealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.centroshealth.auth.registration.RegisterWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.enums.NavigationMenuEnum;
import com.fenvalia.centroshealth.splash.PatientOnboardingActivity;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.task.TasksFragment;
import com.fenvalia.earlylook.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Drives the app as Android would under Robolectric: launches the launcher activity, answers the permission
 * request as a user would, follows the activities each screen starts and hands results back to their callers,
 * and lets the main looper run while network replies arrive from the stand-in server.
 */
public class AppDriver {

    /** The PIN and the security answers (questions sq1..sq3) signInNewPatient() sets for P-1001. */
    public static final String PIN = "246810";
    public static final String[] ANSWERS = {"Rexy", "Blue", "Rome"};

    static {
        // Spinners report a selection after their layout pass as on a device, instead of at once from setSelection
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private ShadowActivity.PermissionsRequest answered;
    private String pin;

    /** Starts the app from its launcher intent and grants the permissions the splash asks for. */
    public AppDriver launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(org.robolectric.RuntimeEnvironment.getApplication(), SplashActivity.class);
        return start(SplashActivity.class, intent);
    }

    /**
     * From a fresh install: registers P-1001 (DEMO01 / REG1001) on the registration screen, sets the PIN and the
     * security questions, skips the onboarding pages, and waits until the home screen shows its tasks tab.
     */
    public AppDriver signInNewPatient() {
        pin = PIN;
        launch().waitFor("the registration screen", d -> d.fragment(RegisterWithPatientIdFragment.class) != null);
        type(R.id.study_code_edt, "DEMO01");
        type(R.id.patient_id_edt, "P-1001");
        type(R.id.registration_code_edt, "REG1001");
        click(R.id.registration_with_patient_id_btn);
        waitFor("the PIN screen", d -> d.fragment(SetPasswordFragment.class) != null);
        enterPin(PIN);
        waitFor("the PIN confirmation", d -> d.texts().contains(d.current().getString(R.string.re_enter_pin_code)));
        enterPin(PIN);
        waitFor("the security questions", d -> d.fragment(SetSecurityQuestionsAnswersFragment.class) != null);
        answerSecurityQuestions(ANSWERS);
        click(R.id.ok_btn);
        return passOnboardingToHome();
    }

    /**
     * On the login screen, which the app shows once a patient has registered on this device (and the session ended):
     * patient id, PIN, Log in, then on to the home screen. The app is launched first unless the login screen shows.
     * A fresh install offers no login (its Log in button asks to register first).
     */
    public AppDriver signIn(String patientId, String pin) {
        this.pin = pin;
        if (stack.isEmpty() || fragment(LoginWithPatientIdFragment.class) == null) {
            launch().waitFor("the login screen", d -> d.fragment(LoginWithPatientIdFragment.class) != null);
        }
        type(R.id.patient_id_edt, patientId);
        type(R.id.password_edt, pin);
        click(R.id.login_btn);
        return passOnboardingToHome();
    }

    /**
     * Skips each onboarding page (if shown), then waits for the tasks tab with its study download done. Should the app
     * ask for the PIN on the way (it does when a screen starts more than 2 s after the last one stopped, e.g. after a slow
     * study download), the PIN signed in with is entered.
     */
    public AppDriver passOnboardingToHome() {
        List<Fragment> pinChecks = new ArrayList<>();
        return waitFor("the home screen's tasks", d -> {
            Fragment pinCheck = d.fragment(VerifyPasswordFragment.class);
            if (pinCheck != null && pin != null && !pinChecks.contains(pinCheck)) {
                pinChecks.add(pinCheck);
                d.enterPin(pin);
                return false;
            }
            if (d.current() instanceof PatientOnboardingActivity) {
                ViewFlipper pages = d.current().findViewById(R.id.tourViewFlipper);
                if (pages != null && pages.getVisibility() == View.VISIBLE && d.dialogs().isEmpty()) {
                    pages.getCurrentView().findViewById(R.id.skipTextView).performClick();
                }
                return false;
            }
            return d.current() instanceof CentrosHomeActivity
                    && ((CentrosHomeActivity) d.current()).getContent() instanceof TasksFragment
                    && !CentrosHomeActivity.isAppUpdated() && d.dialogs().isEmpty();
        });
    }

    /** Types into a field of the current screen (as the keyboard does: the field's text changes). */
    public AppDriver type(int id, String text) {
        TextView field = current().findViewById(id);
        if (field == null) {
            throw new AssertionError("No field " + current().getResources().getResourceEntryName(id) + " on " + describe());
        }
        field.requestFocus();
        field.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Taps a view of the current screen, a moment after the last tap (the app drops double taps). */
    public AppDriver click(int id) {
        View view = current().findViewById(id);
        if (view == null || !view.isEnabled()) {
            throw new AssertionError((view == null ? "No " : "Disabled ") + current().getResources().getResourceEntryName(id)
                    + " on " + describe());
        }
        return click(view);
    }

    public AppDriver click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        view.performClick();
        settle();
        return this;
    }

    /** Enters digits on the PIN boxes (PasswordView) of the current screen through its keyboard connection. */
    public AppDriver enterPin(String pin) {
        View view = current().findViewById(R.id.password_view);
        if (view == null) {
            throw new AssertionError("No PIN boxes on " + describe());
        }
        if (fragment(SetPasswordFragment.class) != null) {
            this.pin = pin; // the PIN the patient now signs in with
        }
        view.requestFocus();
        InputConnection keyboard = view.onCreateInputConnection(new EditorInfo());
        for (char digit : pin.toCharArray()) {
            keyboard.commitText(String.valueOf(digit), 1);
        }
        settle();
        return this;
    }

    /** On the security-questions screen: each row picks the first question still offered and gets answers[i]. */
    public AppDriver answerSecurityQuestions(String... answers) {
        RecyclerView rows = current().findViewById(R.id.securityQuestionsAnswerList);
        for (int i = 0; i < answers.length; i++) {
            int row = i;
            waitFor("security question row " + i, d -> rows.findViewHolderForAdapterPosition(row) != null);
            View item = rows.findViewHolderForAdapterPosition(i).itemView;
            Spinner spinner = item.findViewById(R.id.questions_spinner);
            spinner.setSelection(1);
            TextView answer = item.findViewById(R.id.answer_edt);
            waitFor("the answer field of row " + i, d -> answer.isEnabled());
            answer.setText(answers[i]);
            settle();
        }
        return this;
    }

    /** The user leaves the app (home button) for the given time, then comes back to it. Both clocks move on. */
    public AppDriver leaveAndReturn(Duration away) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop();
        sleep(away.toMillis()); // the app reads the wall clock (System.currentTimeMillis) for its time away
        shadowOf(Looper.getMainLooper()).idleFor(away);
        top.restart().resume();
        return settle();
    }

    /** The first visible fragment of the given type on the current screen, or null. */
    public <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment fragment : fragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The dialogs now showing. */
    public List<Dialog> dialogs() {
        List<Dialog> out = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.add(dialog);
            }
        }
        return out;
    }

    /** Whether a dialog now showing shows the text. */
    public boolean dialogShows(String text) {
        return dialogs().stream().anyMatch(dialog -> texts(dialog.getWindow().getDecorView()).contains(text));
    }

    public <T extends Activity> AppDriver start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        controller.setup();
        settle();
        return this;
    }

    /** The device turns: the current screen is destroyed and built again from its saved state (view models stay). */
    public AppDriver rotate() {
        stack.get(stack.size() - 1).recreate();
        return settle();
    }

    /**
     * The system ended the app's process while the current screen was in the background, and the user comes back: a
     * new screen is built from the saved state alone (its view models start anew).
     */
    public AppDriver restoreAfterProcessDeath() {
        ActivityController<? extends Activity> ended = stack.remove(stack.size() - 1);
        Bundle saved = new Bundle();
        ended.pause().stop().saveInstanceState(saved).destroy();
        ActivityController<? extends Activity> restored = Robolectric.buildActivity(ended.get().getClass(), ended.getIntent());
        stack.add(restored);
        restored.setup(saved);
        return settle();
    }

    public Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    /** Lets the main looper and the network run until the screen stops changing, or 20 s pass. */
    public AppDriver settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (step()) {
                quiet = 0;
            } else {
                quiet++;
                sleep(60);
            }
        }
        return this;
    }

    /**
     * Runs until the condition holds, letting the app follow its own navigation meanwhile. The app's clock moves on
     * with the wait, so its delayed steps (a spinner hidden 2 s after a download, say) happen as on a device.
     */
    public AppDriver waitFor(String what, Predicate<AppDriver> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.test(this)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what + "; on " + describe());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            step();
            sleep(40);
        }
        return this;
    }

    /** One navigation step: a permission request, a started activity or a finished one. Returns true if it acted. */
    private boolean step() {
        Activity activity = current();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            return true;
        }
        Intent next = shadow.getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                ActivityController<? extends Activity> previous = stack.get(stack.size() - 1);
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
                stack.add(controller);
                previous.pause();
                controller.setup();
                if (!previous.get().isFinishing()) {
                    previous.stop();
                } else {
                    // a screen that finished as it started this one goes away once this one shows, as on a device
                    stack.remove(previous);
                    previous.stop().destroy();
                }
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    // the new task replaces the screens below (already stopped)
                    while (stack.size() > 1) {
                        stack.remove(0).destroy();
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            return true;
        }
        if (activity.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            try {
                shadowOf(below.get()).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
            } catch (RuntimeException notForResult) {
                // the finished activity was not started for a result
            }
            finished.pause();
            if (!below.get().isFinishing()) {
                below.restart().resume(); // restart() runs onRestart and onStart, once, as Android does
            }
            finished.stop().destroy();
            return true;
        }
        return false;
    }

    /** The visible fragments of the current activity, outermost first. */
    public List<Fragment> fragments() {
        List<Fragment> out = new ArrayList<>();
        if (current() instanceof FragmentActivity) {
            collect(((FragmentActivity) current()).getSupportFragmentManager().getFragments(), out);
        }
        return out;
    }

    private static void collect(List<Fragment> fragments, List<Fragment> out) {
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                out.add(fragment);
                collect(fragment.getChildFragmentManager().getFragments(), out);
            }
        }
    }

    /** The texts the current screen shows, in layout order. */
    public List<String> texts() {
        return texts(current().getWindow().getDecorView());
    }

    /** The texts shown under a view (a dialog's window, a list), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }

    /** The shown text view under root whose text is the given one (case aside), or null. */
    public static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equalsIgnoreCase(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** On the home screen: the More tab, then its row with the given title. */
    public AppDriver openMore(int titleRes) {
        ViewGroup tabs = current().findViewById(R.id.home_tabs);
        click(tabs.findViewWithTag(NavigationMenuEnum.MORE));
        return clickRow(((CentrosHomeActivity) current()).getContent().getView().findViewById(android.R.id.list), titleRes);
    }

    /** Taps the row of the list whose tag is the given title. */
    public AppDriver clickRow(ListView list, int titleRes) {
        String title = current().getString(titleRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (title.equals(String.valueOf(row.getTag()))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return settle();
            }
        }
        throw new AssertionError("No row " + title + " on " + describe());
    }

    public String describe() {
        StringBuilder out = new StringBuilder(current().getClass().getName());
        for (Fragment fragment : fragments()) {
            out.append(" > ").append(fragment.getClass().getSimpleName());
        }
        for (Dialog dialog : dialogs()) {
            out.append(" + ").append(dialog.getClass().getSimpleName()).append(" ").append(texts(dialog.getWindow().getDecorView()));
        }
        out.append(" ").append(texts());
        if (current() instanceof CentrosHomeActivity && CentrosHomeActivity.isAppUpdated()) {
            out.append(" (first study download pending)");
        }
        return out.toString();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
