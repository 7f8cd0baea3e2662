/*
 * Base screen that gates startup and manages one progress dialog, the logout flow and the context
 * locale. onCreate sends the user to the splash screen unless permissions are granted and the API
 * manager exists; the splash screen itself always passes. It then applies the locale and calls the
 * create hook. Disposables and handler messages live until onDestroy releases them. Logout runs
 * through the confirm dialog, full logout, a delayed switchToLogin, local cleanup, an optional
 * server logout, and finally the splash screen. A cancelled pin result moves the task back and
 * forces the pin on the next stop.
 */
package com.fenvalia.centroshealth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.AuthManager;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.custom.CustomProgressDialog;
import com.fenvalia.centroshealth.projectcore.Navigator;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.splash.SplashActivity;
import com.fenvalia.centroshealth.ui.NotificationDialogActivity;
import com.fenvalia.centroshealth.utils.LocaleHelper;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import dagger.android.support.DaggerAppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("Registered")
public abstract class BaseLoadingActivity extends DaggerAppCompatActivity {

    protected static final Logger LOGGER = LoggerFactory.getLogger(BaseLoadingActivity.class);

    protected AuthManager authManager;

    /**
     * At most one progress dialog exists at a time; null means none is shown.
     */
    private CustomProgressDialog progressDialog;

    private CompositeDisposable compositeDisposable;

    /**
     * Set when the pin screen reports a cancel, and consumed in onStop.
     */
    private boolean pinVerificationCanceled;

    /**
     * onDestroy clears every callback on this handler, including ones that subclasses post.
     */
    protected Handler handler = new Handler();

    /**
     * Must not be called before onCreate, which creates the composite.
     */
    protected void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }


    @Override
    protected void onStart() {
        super.onStart();
        showNotification();
    }

    private void showNotification() {
        // The pending notification is a static slot. The first screen to start shows it and clears
        // it, so later screens do not repeat it. Its bundle gains the title under "dialogTitle"
        // before being passed as extras.
        NotificationInfo notification = CentrosHealth.notificationInfo;
        if (notification != null) {
            Intent startIntent = new Intent(this, NotificationDialogActivity.class);
            notification.getBundle().putString("dialogTitle", notification.getTitle());
            startIntent.putExtras(notification.getBundle());
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(startIntent);
            CentrosHealth.notificationInfo = null;
        }
    }

    public boolean canLsuProceed() {
        return false;
    }

    /**
     * Empty or null text falls back to the loading string. Showing while a dialog already exists
     * keeps the old dialog and its message, and hiding when none exists does nothing.
     */
    public void showLoadingView(boolean shouldSet, String text) {
        String message = getResources().getString(R.string.loading);
        if (!TextUtils.isEmpty(text)) {
            message = text;
        }
        if (shouldSet && progressDialog == null) {
            progressDialog = new CustomProgressDialog(this, message, false);
            progressDialog.show();
        } else if (progressDialog != null && !shouldSet) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Show Error Dialog with the message {@link String message}
     */
    public void showErrorDialog(String message) {
        // Skipped when the window's decor view is not shown, so no dialog is attached to a hidden
        // window.
        if (isActivityShown()) {
            CustomAlertDialog.show(this, message, getString(R.string.ok),
                    (dialog, id) -> dialog.dismiss());
        }
    }

    private boolean isActivityShown() {
        return getWindow().getDecorView().isShown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeDisposable = new CompositeDisposable();
        authManager = CentrosHealth.getAppContext().getAuthManager();

        // The && binds tighter than ||, so the splash screen passes regardless of permission or
        // API state.
        if (CentrosApplication.isRequiredPermissionsGranted() && ApiManager.getInstance() != null || this instanceof SplashActivity) {
            LocaleHelper.applyLocale(getResources());
            create(savedInstanceState);

            if (savedInstanceState != null) {
                // Restoring after create lets the hook set up the screen before a logout dialog is
                // reopened over it.
                restoreState(savedInstanceState);
            }

            LOGGER.info("Screen created " + getClass().getSimpleName());
        } else {
            // Clearing the task removes this and earlier screens so the splash screen starts
            // alone; create is never called on this path.
            Intent openSplash = new Intent(this, SplashActivity.class);
            openSplash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(openSplash);
            finish();
        }

    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState.getBoolean(SHOW_LOGOUT_DIALOG)) {
            doLogoutConfirm();
        }
    }

    protected void create(Bundle savedInstanceState) {
    }

    public String getAnalyticsCategory() {
        return "Undefined";
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the logout confirmation survives recreation, and restoreState reopens it.
        outState.putBoolean(SHOW_LOGOUT_DIALOG, logoutAlertDialog != null && logoutAlertDialog.isShowing());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.updateScreen(getAnalyticsCategory());
        LOGGER.info("Screen resumed " + getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The flag is set by a cancelled pin result. Stopping then forces the pin to show, and the
        // flag is reset so this happens once per cancel.
        if (pinVerificationCanceled) {
            PinVerificationLifecycleTracker.forceToShowPin();
            pinVerificationCanceled = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, including the delayed pin check
        // and logout switch.
        handler.removeCallbacksAndMessages(null);
        // After dispose, the composite also disposes anything later added to it.
        compositeDisposable.dispose();
        LOGGER.info("Screen destroyed " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving its window; showLoadingView can
        // create a new one after resume.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        LOGGER.info("Screen paused " + getClass().getSimpleName());
    }

    public void dismissActiveDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clears the reference even when the dialog was already hidden.
        progressDialog = null;
    }

    private Runnable backPressListener = null;

    @Override
    public void onBackPressed() {
        // The listener runs before the default back handling. Only one listener is kept, and
        // adding one replaces the previous one.
        if (backPressListener != null)
            backPressListener.run();
        super.onBackPressed();
    }

    public void addBackPressListener(Runnable toDo) {
        backPressListener = toDo;
    }

    public void clearBackPressListener() {
        backPressListener = null;
    }

    /**
     * Perform logout from Centros system
     */
    public void getLogout() {
        // Nothing happens unless the shared state says the user is logged in.
        if (CentrosHealth.getEventChangeManager().getState().isLoggedIn()) {
            ApiManager.getInstance().getAuthManager().logout();
            switchToLogin();
        }
    }

    /**
     * Deletes contents depth-first so directories are empty before their own delete; the top
     * directory itself is kept. A null listing is skipped.
     */
    private void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (f.isDirectory() && f.exists()) {
                    deleteDir(f);
                }
                f.delete();
            }
        }
    }


    private static final String SHOW_LOGOUT_DIALOG = "SHOW_LOGOUT_DIALOG";

    private AlertDialog logoutAlertDialog;

    private boolean finishAfterLogout;

    /**
     * Show logout alert
     */
    public void doLogoutConfirm() {
        // Prevents a second dialog when one is already showing, for example after restoreState.
        if (logoutAlertDialog != null && logoutAlertDialog.isShowing()) return;

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LOGGER.info("User Clicks on logout option, showing alert as: {}", getString(R.string.logout_alert_message));
        dialogBuilder.setTitle(getString(R.string.logout_alert_title));
        dialogBuilder.setMessage(getString(R.string.logout_alert_message));
        dialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, whichButton) -> {
            Analytics.createTapEvent("Logout - Ok");
            LOGGER.info("User clicks on OK button in alert.");
            doLogoutFull();
            dialog.dismiss();
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) -> {
            Analytics.createTapEvent("Logout - Cancel");
            LOGGER.info("User clicks on Cancel button in alert");
            dialog.dismiss();
        });
        // Not cancellable, so only OK or Cancel closes it.
        dialogBuilder.setCancelable(false);
        LOGGER.debug("Pop-up with [ {} ] shown", getString(R.string.logout_alert_message));
        logoutAlertDialog = dialogBuilder.show();
    }

    /**
     * Full logout from application
     */
    public void doLogoutFull() {
        // The loading view shown here is hidden by switchToLogin after its delay.
        showLoadingView(true, getString(R.string.logging_out));
        ApiManager.getInstance().getAuthManager().logout();
        switchToLogin();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only site-based installs replace the base context's locale.
        super.attachBaseContext(CentrosHealth.isSiteBased() ? updateBaseContextLocale(newBase) : newBase);
    }

    // applies the logged-in user's translation locale, or the system default, to the context
    private Context updateBaseContextLocale(Context context) {
        // getting default system locale
        Locale preferredTranslationLocale = CentrosHealth.defaultSystemLocale;

        // Falls back to the system default when no user is logged in or the user is null.
        if (CentrosHealth.getEventChangeManager().getState().isLoggedIn() && CentrosHealth.getEventChangeManager().getState().getUser() != null) {
            preferredTranslationLocale = CentrosHealth.getEventChangeManager().getState().getUser().getTranslationLocale();
        }

        // This sets the process-wide default locale, not just this context's.
        Locale.setDefault(preferredTranslationLocale);

        // From API 24 a new configuration context is returned. Older versions update the Resources
        // configuration in place and return the same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return updateResourcesLocale(context, preferredTranslationLocale);
        }

        updateResourcesLocaleLegacy(context, preferredTranslationLocale);
        return context;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private Context updateResourcesLocale(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);

        return context.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private Context updateResourcesLocaleLegacy(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        return context;
    }

    protected void hideKeyBoard(EditText editText) {
        InputMethodManager keyBoard = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (keyBoard != null) {
            keyBoard.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    protected void showKeyboard(EditText editText) {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("ACTIVITY_LIFECYCLE",
                getClass().getSimpleName() + " requestCode: " + requestCode + ", resultCode: " +
                        resultCode + ", actionCode: " +
                        (data != null ? authManager.getActionCodeFromResult(data) : null));

        // A cancel for request code 6 sets the flag and moves the task back, so onStop forces the
        // pin. An OK result for 5, 6 or 7 whose action code is logout runs the cleanup.
        // finishAfterLogout is not set on this path, so this screen stays unless an earlier
        // switchToLogin set it.
        if (isCancelCode(requestCode, resultCode)) {
            pinVerificationCanceled = true;
            moveTaskToBack(true);
        } else if (data != null && isOkCode(requestCode, resultCode) &&
                authManager.getActionCodeFromResult(data) == ActionCode.ACTION_LOGOUT) {
            logoutReturnToLogin();
        }
    }

    private boolean isCancelCode(int requestCode, int resultCode) {
        return resultCode == RESULT_CANCELED && requestCode == 6;
    }

    private boolean isOkCode(int requestCode, int resultCode) {
        return resultCode == RESULT_OK && (requestCode == 6 || requestCode == 5 || requestCode == 7);
    }

    /**
     * Return user to login screen after logout
     */
    public void switchToLogin() {
        // Runs after 1000 ms on the main thread. It hides the loading view, marks this screen to
        // finish, then runs the cleanup.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            showLoadingView(false, null);
            finishAfterLogout = true;
            logoutReturnToLogin();
        }, 1000);
    }

    public void logoutReturnToLogin() {
        // Local state is marked logged out before any server call, so the app ends logged out
        // locally even if that call fails.
        deleteDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/centros"));
        CentrosHealth.getUserPreferences().edit().putBoolean("keep_user_login", false).apply();
        CentrosHealth.getEventChangeManager().getState().setLoggedIn(false);

        // Site-based installs also drop the stored pin and the current user.
        if (CentrosHealth.isSiteBased()) {
            PreferenceUtils.clearSecurityPin();
            CentrosHealth.getEventChangeManager().getState().setUser(null);
        }

        AuthManager authManager = CentrosHealth.getAppContext().getAuthManager();
        authManager.onLanguageUpdated(null);

        // The server logout runs only if the auth manager still reports a session. Success and
        // failure both end at the splash screen, and the loading view shows while the call runs.
        if (authManager.isLoggedIn()) {
            addDisposable(
                    authManager.handleLogout()
                            .compose(RxConcurrencyUtils.applyCompletableIoMain())
                            .doOnSubscribe(disposable -> showLoadingView(true, ""))
                            .doOnComplete(() -> showLoadingView(false, ""))
                            .subscribe(this::openSplashAfterLogout, throwable -> {
                                LOGGER.error("Logout call failed", throwable);
                                showLoadingView(false, "");
                                openSplashAfterLogout();
                            })
            );
        } else {
            openSplashAfterLogout();
        }
    }

    /**
     * Opens the splash screen; after switchToLogin this screen closes behind it.
     */
    private void openSplashAfterLogout() {
        Navigator.openSplashActivity(this);
        // Finishes only when reached through switchToLogin; other callers keep this screen behind
        // the splash screen.
        if (finishAfterLogout) finish();
    }

}
