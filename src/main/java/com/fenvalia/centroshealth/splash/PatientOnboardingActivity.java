/*
 * Hosts onboarding as fragments in content_frame. It starts with PatientOnboardingFragment and
 * switches to the SMS opt-in or SMS verification screen when changeFragment receives a matching
 * intent. mContent holds the fragment treated as current. loadFragment either resets the back
 * stack and shows or adds mContent, or adds mContent above the previous fragment with a back-stack
 * entry named after its class. Back presses depend on the current fragment: onboarding steps back
 * through event 202, SMS opt-in leaves for the home screen through goback, and any other fragment
 * gets the default pop. After that pop, onBackStackChanged makes the new top entry current.
 */
package com.fenvalia.centroshealth.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosApplication;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.more.settings.SmsOptinFragment;
import com.fenvalia.centroshealth.ui.more.settings.SmsVerificationFragment;
import com.fenvalia.centroshealth.ui.status.StatusFragment;
import com.fenvalia.centroshealth.ui.tools.ToolsFragment;
import com.fenvalia.earlylook.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatientOnboardingActivity extends BaseActivity
        implements FragmentManager.OnBackStackChangedListener, FragmentChangeListener {

    /**
     * Set by onBackPressed so that onBackStackChanged only restores a fragment after a back press;
     * loadFragment resets it so its own pops do not trigger a restore.
     */
    boolean isBackPressed = false;
    private Fragment mContent;
    private final Logger logger = LoggerFactory.getLogger(PatientOnboardingActivity.class);

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.patientonboarding_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // popBackStack is asynchronous, so the count does not fall during the loop; one pop is
        // queued for each entry.
        clearAllFragment();
        mContent = new PatientOnboardingFragment();
        getSupportActionBar().hide();
        // Clear path with mContent as previousFragment. Because it is not yet added, it is neither
        // hidden nor visible: it is added under its class name, the hide step is skipped, and the
        // commit allows state loss.
        loadFragment(true, true, mContent);
        // Registered after the first load, so the initial clearing does not reach
        // onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onBackPressed() {
        isBackPressed = true;
        // Onboarding handles back through event 202, which its listener uses to show the previous
        // page, or to ignore it on the first page.
        if (mContent instanceof PatientOnboardingFragment) {
            // Let the onboarding fragment step back to its previous screen
            CentrosHealth.getEventChangeManager().notifyChange(202, null);

        } else if (mContent instanceof SmsOptinFragment) {
            // After after finish sms-optin dispatch to CentrosHomeActivity
            goback();

        } else {
            // Other fragments, such as SMS verification, get the default pop, which
            // onBackStackChanged then follows.
            super.onBackPressed();
        }
    }

    public void setApplicationPreferences() {
        // Stops the welcome screen from being shown again; called both by goback and by the
        // fragment's last-page exit.
        CentrosHealth.getUserPreferences().edit().putBoolean("showWelcomeScreen", false).apply();
        // store this version as the previous system version
        CentrosApplication.setPreviousSystemVersion("v2.19");
        CentrosHealth.setVersionUpdateDate("");
    }

    private void clearAllFragment() {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Only changes that follow a back press restore a fragment; the others just refresh the
        // options menu.
        if (isBackPressed) {
            isBackPressed = false;
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backStackEntry = getSupportFragmentManager()
                        .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1);
                Fragment frag = getSupportFragmentManager().findFragmentByTag(backStackEntry.getName());
                reloadOldFragment(frag);
            }
        }
        invalidateOptionsMenu();
    }

    private void reloadOldFragment(Fragment frag) {
        // When no fragment is found, mContent stays unchanged but is still restarted and resumed
        // below.
        if (frag != null && !frag.equals(mContent)) {
            mContent = frag;
            frag.setUserVisibleHint(true);
        }
        // Hiding and showing a fragment does not run its lifecycle callbacks, so onStart and
        // onResume are called directly.
        mContent.onStart();
        mContent.onResume();
    }

    private void loadFragment(boolean clearFromBackStack, boolean addTransaction, Fragment previousFragment) {
        isBackPressed = false;
        // With no current fragment, only the menu is refreshed.
        if (mContent != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (clearFromBackStack) {
                // The count is read once and popBackStackImmediate runs synchronously, so the
                // stack is empty before the transaction goes on.
                int stackSize = fragmentManager.getBackStackEntryCount();
                for (int i = 0; i < stackSize; i++) {
                    fragmentManager.popBackStackImmediate();
                }

                // A hidden mContent was added before. Each live fragment of the same class shows
                // mContent again, and every other fragment is hidden.
                if (mContent.isHidden()) {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    if (fragments != null && !fragments.isEmpty()) {
                        for (Fragment fragment : fragments) {
                            if (fragment == null) {
                                continue;
                            }
                            // if fragment already exists show it instead of creating new
                            if (fragment.getClass().equals(mContent.getClass())) {
                                ft.show(mContent);
                                if (mContent instanceof ToolsFragment ||
                                        mContent instanceof StatusFragment) {
                                    mContent.onResume();
                                }
                                if (mContent instanceof BaseFragment) {
                                    ((BaseFragment) mContent).onUpdate();
                                }
                            } else {
                                ft.hide(fragment);
                            }
                        }
                    }
                } else {
                    // A fragment not yet added is added under its class name as tag; otherwise it
                    // is shown and refreshed through onUpdate.
                    if (!mContent.isAdded() && !mContent.isVisible()) {
                        ft.add(R.id.content_frame, mContent, mContent.getClass()
                                .getName());
                    }
                    else {
                        ft.show(mContent);
                        if (mContent instanceof BaseFragment) {
                            ((BaseFragment) mContent).onUpdate();
                        }
                    }

                }

                if (previousFragment != null && previousFragment.isAdded() && previousFragment.isVisible()) {
                    ft.hide(previousFragment);
                }
                // commitAllowingStateLoss lets this path run even after the activity state has
                // been saved.
                ft.commitAllowingStateLoss();
            } else {
                if (previousFragment != null) {
                    previousFragment.setUserVisibleHint(false);
                }
                // clearFromBackStack is always false in this branch, so only addTransaction
                // decides whether a back-stack entry is recorded.
                if (!clearFromBackStack && addTransaction) {
                    ft.addToBackStack(mContent.getClass()
                            .getName());
                }
                if (previousFragment != null) {
                    ft.hide(previousFragment);
                }

                // A new instance is added on top of the hidden previous fragment; commit throws if
                // the state has already been saved.
                ft.add(R.id.content_frame, mContent, mContent.getClass()
                        .getName());
                ft.commit();

                if (previousFragment != null) {
                    // The previous fragment is paused and stopped by direct calls, because hiding
                    // it does not run those callbacks.
                    previousFragment.onPause();
                    previousFragment.onStop();
                }
            }
        }
        invalidateOptionsMenu();
    }

    @Override
    public void changeFragment(Intent intent) {
        replaceFragmentWithAction(intent);
    }

    private void replaceFragmentWithAction(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Missing "clearFragmentStack" means false, which takes the add-on-top path in
            // loadFragment.
            boolean clearTransStack = intent.getBooleanExtra("clearFragmentStack", false);
            boolean addTransaction = false;

            if (!TextUtils.isEmpty(action)) {
                // Captured before mContent is replaced, so loadFragment can hide, pause and stop
                // it.
                Fragment previousFragment = mContent;
                IntentEnum actionEnum = IntentEnum.fromName(action);
                // Action names that IntentEnum does not know are ignored.
                if (actionEnum == null) {
                    return;
                }
                switch (actionEnum) {
                    case ACTION_SMS_OPTIN:
                        // The action bar hidden in create is shown again for the opt-in screen.
                        getSupportActionBar().show();
                        mContent = new SmsOptinFragment();
                        // The opt-in screen takes its arguments from this activity's launching
                        // intent; verification below uses the incoming intent's extras.
                        mContent.setArguments(getIntent().getExtras());
                        addTransaction = true;
                        break;

                    case ACTION_SMS_VERIFICATION:
                        mContent = new SmsVerificationFragment();
                        mContent.setArguments(intent.getExtras());
                        addTransaction = true;
                        break;

                    // Other actions have no screen here. Without clearing the stack they are
                    // ignored, as unknown ones are: the fragment shown would be added again.
                    default:
                        if (!clearTransStack) {
                            return;
                        }
                        // With a clear request, mContent is left unchanged and is shown again
                        // after the stack is reset.
                        break;
                }
                loadFragment(clearTransStack, addTransaction, previousFragment);
            }
        }
    }

    /**
     * Dispatch to CentrosHomeActivity for normal initialized flow
     */
    public void goback() {

        // Mark the welcome screen as shown
        setApplicationPreferences();

        // Start CentrosHomeActivity
        Intent setIntent = new Intent(this, CentrosHomeActivity.class);
        // The home screen receives the BypassStudySync extra set to true.
        setIntent.putExtra("BypassStudySync", true);
        // Clearing the task, together with finish, removes onboarding from the back stack.
        setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        showLoadingView(false, null);
        startActivity(setIntent);
        finish();
    }
}
