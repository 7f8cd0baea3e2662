/*
 * Chooses the first screen after the app starts. processNextActivity checks three cases in order:
 * a deep link in the launching intent's data, then an already logged-in user, and finally a
 * default path. The default path logs in by patient id, registers by patient id, or opens login
 * when a user is stored. Login state is read from the database asynchronously; a user that is
 * found is cached in the shared EventState and marked logged in before navigation happens. After
 * authentication, the user goes to onboarding while the "showWelcomeScreen" preference is true,
 * and otherwise goes to home.
 */
package com.fenvalia.centroshealth.splash;

import android.content.Intent;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.login.RegistrationActivity;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.ui.recovery.RecoveryActivity;
import com.fenvalia.centroshealth.utils.CrashLogger;

import io.reactivex.Single;

/**
 * The activity to initialize the app
 *
 */
public class SplashActivity extends BaseSplashActivity {


  public SplashActivity() {
    super();
  }

  @Override
  void processNextActivity() {
    // A deep link takes priority over login state, so a launch with any non-empty data URI goes to
    // parseDeeplinkPath even when the user is already logged in.
    String deeplinkPath = getDeeplinkPath();
    if (isValidDeeplinkData(deeplinkPath)) {
      parseDeeplinkPath(deeplinkPath);
    } else if (isUserLoggedIn()) {
      processLoggedUser();
    } else {
      processDefaultActivity();
    }
  }

  @Override
  void handleOnAuthenticatedResult() {
    if (isNeedNavigateToOnBoardingScreen()) {
      // getCurrentStudy already falls back to the database, so null here means no study was cached
      // or loaded.
      if (CentrosHealth.getEventChangeManager().getState().getCurrentStudy() == null) {
        // Onboarding starts whether the fetch succeeds or fails; only on success is the fetched
        // study stored first.
        addDisposable(ReactiveStudyAndDataDownloader.fetchStudyWithRecalculate(CentrosHealth.getEventChangeManager()
            .getState().getUser())
                .subscribe(
            study -> {
              CentrosHealth.getEventChangeManager().getState().setCurrentStudy(study);
              startOnboarding();
            }, e -> startOnboarding()));
      } else {
        startOnboarding();
      }
    } else {
      dispatchActivity(CentrosHomeActivity.class, null);
    }

  }

  private void startOnboarding() {
    dispatchActivity(PatientOnboardingActivity.class, null);
  }

  private void processDefaultActivity() {
    if (authManager.hasRegisteredPatients()) {
        authManager.loginWithPatientId(this);
    } else {
        addDisposable(
            ApiManager.getInstance().getAuthManager().getUserFromDbAsync().subscribe((userOptional, err) -> {
                // In this two-argument callback the value is null when err is set, so a database
                // error leads to registration.
                if (userOptional != null && userOptional.isPresent()) {
                    dispatchLoginActivityForResult(null);
                } else {
                    authManager.registerWithPatientId(this);
                }
            }));
    }
  }

  /**
   * Returns the intent's data URI as a string, or null when there is no intent, no data, or the
   * string is empty.
   */
  private String getDeeplinkPath() {
    String deeplinkData;
    if (getIntent() != null && (getIntent().getData() != null)) {
      deeplinkData = getIntent().getData().toString();
      if (!TextUtils.isEmpty(deeplinkData))
        return deeplinkData;
    } else {
      return null;
    }
    return null;
  }

  private boolean isValidDeeplinkData(String deeplinkData) {
    return !TextUtils.isEmpty(deeplinkData);
  }

  private void parseDeeplinkPath(String deeplink) {
    // Matching looks for substrings anywhere in the whole URI and checks them in this order. For
    // example, a link containing both "resetpassword" and "activate" is handled as a password
    // reset.
    if (deeplink.contains("resetpassword")) {
      checkIfLoggedInAndProceedFromDeepLink(true);
    } else if (deeplink.contains("activate")) {
      dispatchActivityForResult(RegistrationActivity.class, 17, "Patient registration");
    } else if (deeplink.contains("recover")) {
      dispatchActivity(RecoveryActivity.class, "Patient recovery");
    } else {
      checkIfLoggedInAndProceedFromDeepLink(false);
    }
  }

  /**
   * passwordReset only chooses the reason text passed to login. A missing stored user and a
   * database error both fall back to login as well.
   */
  private void checkIfLoggedInAndProceedFromDeepLink(boolean passwordReset) {
    if (isUserLoggedIn()) {
      addDisposable(getLoginFromDBAsync().subscribe((aBoolean -> {
        if (aBoolean) {
          showLoggedInUserNextActivity();
        } else {
          dispatchLoginActivityForResult(passwordReset ? "Reset password" : "App launched by external url");
        }
      }), e -> dispatchLoginActivityForResult(passwordReset ? "Reset password" : "App launched by external url")));
    } else {
      dispatchLoginActivityForResult(passwordReset ? "Reset password" : "App launched by external url");
    }
  }

  private void processLoggedUser() {
    addDisposable(getLoginFromDBAsync().subscribe(loginState -> {
      if (loginState) {
        showLoggedInUserNextActivity();
      } else {
        dispatchLoginActivityForResult(null);
      }
    }, e -> dispatchLoginActivityForResult(null)));
  }

  private Single<Boolean> getLoginFromDBAsync() {
    // The caching runs inside map on each subscription, before the subscriber receives true.
    return ApiManager.getInstance().getAuthManager().getUserFromDbAsync().map(userOptional -> {
      if (userOptional.isPresent()) {
        CrashLogger.logUserData(userOptional.get());
        CentrosHealth.getEventChangeManager().getState().setUser(userOptional.get());
        CentrosHealth.getEventChangeManager().getState().setLoggedIn(true);
        return true;
      }
      return false;
    });
  }

  private boolean isNeedNavigateToOnBoardingScreen() {
    // Defaults to true, so when no value is stored the user is sent to onboarding.
    return CentrosHealth.getUserPreferences().getBoolean("showWelcomeScreen", true);
  }

  private void showLoggedInUserNextActivity() {
      dispatchActivity(CentrosHomeActivity.class, null);
  }
}
