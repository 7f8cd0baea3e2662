/*
 * Runs the whole login and registration flow inside one activity. The ACTION_CODE intent extra
 * picks the first step, and each later step reaches navigateTo as an Action. That Action either
 * swaps the single content fragment or goes to the close strategy. The current fragment and the
 * kind of close strategy survive recreation through onSaveInstanceState and restoreState.
 * Subclasses supply the registration screen and a hook run after each fragment commit, and the
 * activity finishes itself when it stops while the user is logged in.
 */
package com.fenvalia.centroshealth.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvalia.centroshealth.BaseLoadingActivity;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewPinRequiredChallenge;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.NewSecurityQuestionAnswersRequiredChallenge;
import com.fenvalia.centroshealth.auth.data.remote.response.challenges.VerifySecurityQuestionAnswerChallenge;
import com.fenvalia.centroshealth.auth.login.LoginWithPatientIdFragment;
import com.fenvalia.centroshealth.auth.password.change.ChangePasswordFragment;
import com.fenvalia.centroshealth.auth.password.set.SetPasswordFragment;
import com.fenvalia.centroshealth.auth.password.verify.VerifyPasswordFragment;
import com.fenvalia.centroshealth.auth.securityquestions.change.ChangeSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.auth.securityquestions.set.SetSecurityQuestionsAnswersFragment;
import com.fenvalia.centroshealth.auth.securityquestions.verify.VerifySecurityQuestionAnswerFragment;
import com.fenvalia.earlylook.R;

import javax.inject.Inject;

import dagger.android.support.DaggerAppCompatActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AuthActivityBase extends DaggerAppCompatActivity implements AuthNavigator {

    protected static final Logger LOGGER = LoggerFactory.getLogger(BaseLoadingActivity.class);

    /**
     * Set by the Dagger activity base during super.onCreate; onStop reads it.
     */
    @Inject
    AuthManager authManager;

    /**
     * Launch step taken from the intent. ACTION_RESTART and the pin-unlocked close strategy both
     * use it.
     */
    private ActionCode initialActionCode;
    /**
     * Last fragment passed to replaceFragment; onSaveInstanceState stores it.
     */
    private Fragment contentFragment;

    /**
     * Decides what the closing steps do. It is replaced only by the security answer challenge, or
     * on restore when that swap had already happened.
     */
    private CloseAuthActivityStrategy closeStrategy = new DefaultCloseAuthActivityStrategy();

    @Override
    public void finish() {
        // Focus is read before super.finish, and hiding the keyboard is posted to that view's
        // queue rather than run inline.
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.post(() -> hideKeyboard(currentFocus));
        }
        super.finish();
    }

    @Override
    public void navigateTo(Action action) {
        // Screen steps replace the fragment. The terminal steps AUTHENTICATED, LOGIN_WITH_EMAIL,
        // REGISTRATION_EMAIL and LOGOUT go to the close strategy, and CANCEL simply finishes.
        switch (action.getActionCode()) {
            case ACTION_LOGIN:
                showLoginScreen();
                break;

            case ACTION_LOGIN_WITH_EMAIL:
                closeStrategy.invoke(this, action);
                break;

            case ACTION_SECURITY_QUESTIONS_ANSWERS_REQUIRED:
                showSetSecurityQuestionsAnswers(action);
                break;

            case ACTION_NEW_PIN_REQUIRED:
                showSetPasswordScreen(action);
                break;

            case ACTION_REGISTRATION_EMAIL:
                closeStrategy.invoke(this, action);
                break;
            case ACTION_REGISTRATION_CODE:
                showRegistrationWithPatientIdScreen(action);
                break;

            case ACTION_VERIFY_PASSWORD:
                showVerifyPasswordScreen();
                break;

            case ACTION_AUTHENTICATED:
                closeStrategy.invoke(this, action);
                break;

            case ACTION_CHANGE_SECURITY_QUESTIONS_ANSWER:
                showChangeSecurityQuestionsAnswerScreen();
                break;

            case ACTION_VERIFY_SECURITY_ANSWER_CHALLENGE:
                // From here on, closing steps run through the pin-unlocked strategy, which wraps a
                // default strategy and receives the launch code.
                closeStrategy = new PinUnlockedCloseAuthActivityStrategy(new DefaultCloseAuthActivityStrategy(), initialActionCode);
                // Preloads ACTION_LOGOUT as the activity result, so a close that sets no other
                // result returns logout to the caller.
                setResult(ActionCode.ACTION_LOGOUT);
                showVerifySecurityQuestionAnswerScreen(action);
                break;

            case ACTION_CHANGE_PASSWORD:
                showChangePasswordScreen();
                break;

            case ACTION_CANCEL:
                finish();
                break;

            case ACTION_LOGOUT:
                closeStrategy.invoke(this, action);
                break;
            case ACTION_RESTART:
                // Starts over at the launch step with a fresh Action that carries no auth
                // response.
                navigateTo(new Action(initialActionCode));
                break;

            // Reached by ACTION_SITE_LOGIN, by ACTION_TIMEOUT and, unless a subclass intercepts it
            // as AuthActivity does, by ACTION_MIGRATE_TO_LOGIN_WITH_PATIENT_ID.
            default:
                throw new UnsupportedOperationException("Action code: " + action.getActionCode() + " is not supported for current build type.");
        }
    }

    /**
     * Subclasses decide which fragment shows for ACTION_REGISTRATION_CODE.
     */
    abstract void showRegistrationWithPatientIdScreen(Action action);

    protected void setStateInputModeVisible(boolean visible) {
        // ALWAYS_VISIBLE opens the soft keyboard when the window gains focus, and ALWAYS_HIDDEN
        // keeps it closed.
        getWindow().setSoftInputMode(visible
                ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any replaceFragment call, because the fragment container is part of
        // this layout.
        setContentView(R.layout.activity_auth);

        // After recreation the saved fragment is put back instead of navigating again, so the user
        // stays on the same step.
        // A missing extra leaves this null, and the switch in navigateTo then throws a
        // NullPointerException.
        initialActionCode = (ActionCode) getIntent().getSerializableExtra("ACTION_CODE");
        if (!restoreState(savedInstanceState)) {
            navigateTo(new Action(initialActionCode));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The current content fragment and whether the close strategy was swapped are saved, under
        // the keys that restoreState reads.
        if (contentFragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            supportFragmentManager.putFragment(outState, "CONTENT_FRAGMENT", contentFragment);
        }
        // Stored even when there is no fragment, but restoreState reads it only after a fragment
        // has been restored.
        outState.putBoolean("PIN_UNLOCKED_CLOSE", closeStrategy instanceof PinUnlockedCloseAuthActivityStrategy);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The isChangingConfigurations check keeps a rotation from ending the flow. An activity
        // launched for ACTION_VERIFY_PASSWORD stays open when stopped.
        if (authManager.isLoggedIn() && !isChangingConfigurations() && initialActionCode !=ActionCode.ACTION_VERIFY_PASSWORD) {
            finish();
        }
    }

    protected void replaceFragment(Fragment contentFragment) {
        // Recorded before committing, so it always names the latest requested screen.
        this.contentFragment = contentFragment;

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, contentFragment);
        // The hook runs once this transaction has been applied.
        transaction.runOnCommit(this::onFragmentTransitionCompleted);
        // commit throws IllegalStateException if called after the state was saved, so navigation
        // must happen while the activity is active.
        transaction.commit();

    }

    protected abstract void onFragmentTransitionCompleted();

    void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden.
        if (imm != null) {
            View v = view;
            //Without a given view, take the window token from the root view
            if (view == null) {
                v = getWindow().getDecorView().getRootView();
            }
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    private boolean restoreState(Bundle savedInstanceState) {
        // initialActionCode must already be read, because the restored pin-unlocked strategy
        // receives it; onCreate keeps that order.
        if (savedInstanceState != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            contentFragment = supportFragmentManager.getFragment(savedInstanceState, "CONTENT_FRAGMENT");

            if (contentFragment != null) {
                if (savedInstanceState.getBoolean("PIN_UNLOCKED_CLOSE")) {
                    closeStrategy = new PinUnlockedCloseAuthActivityStrategy(new DefaultCloseAuthActivityStrategy(), initialActionCode);
                }
                // The restored fragment goes back through replaceFragment, which also runs the
                // transition hook again.
                replaceFragment(contentFragment);
                return true;
            }
        }
        return false;
    }

    private void showChangePasswordScreen() {
        setStateInputModeVisible(true);
        replaceFragment(ChangePasswordFragment.newInstance());
    }

    private void showChangeSecurityQuestionsAnswerScreen() {
        setStateInputModeVisible(true);
        replaceFragment(ChangeSecurityQuestionsAnswersFragment.newInstance());
    }

    private void showSetSecurityQuestionsAnswers(Action action) {
        // A missing response or challenge fails fast. A challenge of another subtype fails on the
        // cast below with ClassCastException.
        if (action.getAuthResponse() == null || action.getAuthResponse().getChallenge() == null) {
            throw new RuntimeException("ACTION_SECURITY_QUESTIONS_ANSWERS_REQUIRED action cannot be performed without challenge");
        }

        setStateInputModeVisible(false);
        NewSecurityQuestionAnswersRequiredChallenge challenge = (NewSecurityQuestionAnswersRequiredChallenge) action.getAuthResponse().getChallenge();
        replaceFragment(SetSecurityQuestionsAnswersFragment.newInstance(challenge));
    }

    private void showVerifyPasswordScreen() {
        setStateInputModeVisible(true);
        replaceFragment(new VerifyPasswordFragment());
    }

    private void showLoginScreen() {
        setStateInputModeVisible(false);
        replaceFragment(new LoginWithPatientIdFragment());
    }

    private void showSetPasswordScreen(Action action) {
        if (action.getAuthResponse() == null || action.getAuthResponse().getChallenge() == null) {
            throw new RuntimeException("Auth Response and Challenge cannot be null for set password screen");
        }

        setStateInputModeVisible(true);
        NewPinRequiredChallenge challenge = (NewPinRequiredChallenge) action.getAuthResponse().getChallenge();
        replaceFragment(SetPasswordFragment.newInstance(challenge));
    }

    private void showVerifySecurityQuestionAnswerScreen(Action action) {
        if (action.getAuthResponse() == null || action.getAuthResponse().getChallenge() == null) {
            throw new RuntimeException("Auth Response and Challenge cannot be null for" + "verify security question answer screen");
        }
        setStateInputModeVisible(true);
        VerifySecurityQuestionAnswerChallenge challenge = (VerifySecurityQuestionAnswerChallenge) action.getAuthResponse().getChallenge();
        replaceFragment(VerifySecurityQuestionAnswerFragment.newInstance(challenge));
    }

    /**
     * Wraps the code in the "result" extra with RESULT_OK. Later calls overwrite earlier ones, as
     * with Activity.setResult.
     */
    protected void setResult(ActionCode actionCode) {
        Intent result = new Intent();
        result.putExtra("result", actionCode);
        setResult(RESULT_OK, result);
    }

}
