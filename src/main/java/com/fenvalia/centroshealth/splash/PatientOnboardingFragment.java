/*
 * Runs onboarding as a ViewFlipper tour whose pages are trimmed once the user's current study has
 * been downloaded. It listens on the event change manager: code 7 moves to the next page or, on
 * the last page, leaves for the home screen, and code 202 moves back a page. fetchStudy shows a
 * loading view, stores the study in the shared state and calls updateViewFlipper. That method
 * removes the SMS page and either wires or removes the calendar page. A failed fetch offers a
 * retry dialog that calls fetchStudy again. Calendar permission results go to the
 * PermissionsHandler built for the calendar page.
 */
package com.fenvalia.centroshealth.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.ReactiveStudyAndDataDownloader;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.state.EventChangeListener;
import com.fenvalia.centroshealth.state.EventState;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.ui.CentrosHomeActivity;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.permissions_handler.PermissionsHandler;
import com.fenvalia.earlylook.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PatientOnboardingFragment extends BaseFragment
    implements EventChangeListener {

  private final Logger logger = LoggerFactory.getLogger(PatientOnboardingFragment.class);
  /**
   * Counts the pages moved past from the first one, so it matches the flipper's displayed child;
   * back requests are ignored while it is 0.
   */
  public int screenIndex = 0;
  View view;
  private ViewFlipper viewFlipper;
  private User user;
  /**
   * Permission handler for calendar
   */
  private PermissionsHandler permissionsHandler;

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      final ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout
    view = inflater.inflate(R.layout.tour_layout, null);
    // The user is read from the shared state when the view is created and is used both for the
    // study fetch and for the SMS check.
    user = CentrosHealth.getEventChangeManager().getState().getUser();
    logger.info("User onboading process start");
    viewFlipper = (ViewFlipper) view.findViewById(R.id.tourViewFlipper);
    viewFlipper.setMotionEventSplittingEnabled(true);

    // Fetch Study
    fetchStudy();

    // Registered here and removed in onDestroy, so pages change only while this fragment is
    // registered.
    CentrosHealth.getEventChangeManager().registerListener(this);
    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    CentrosHealth.getEventChangeManager().unRegisterListener(this);
  }

  @Override
  public void onStateChange(EventState state, int eventCode, String message) {
    switch (eventCode) {
      case 7:
        // On the last screen go to the home screen, otherwise show the next one
        if (viewFlipper.getDisplayedChild() == viewFlipper.getChildCount() - 1) {
          PatientOnboardingActivity patientOnboardingActivity = (PatientOnboardingActivity) getActivity();

          if (patientOnboardingActivity != null) {
            patientOnboardingActivity.setApplicationPreferences();

            Intent setIntent = new Intent(patientOnboardingActivity, CentrosHomeActivity.class);
            setIntent.putExtra("BypassStudySync", true);
            setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The activity's launching extras are forwarded to the home screen.
            if (patientOnboardingActivity.getIntent().getExtras() != null) {
              setIntent.putExtras(getActivity().getIntent().getExtras());
            }
            showLoadingView(false, null);
            startActivity(setIntent);
            patientOnboardingActivity.finish();
          }
        } else {
          viewFlipper.showNext();
          screenIndex++;
        }
        break;

      case 202:
        // On the first page a back request does nothing, so back from the activity has no visible
        // effect there.
        if (screenIndex == 0) {
          return;
        }
        viewFlipper.showPrevious();
        screenIndex--;
        break;

      default:
        break;
    }
  }

  /**
   * @param requestCode
   * @param permissions permission lists
   * @param grantResult permission granted(0) denied(-1)
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
    // The handler exists only when the calendar page was kept; otherwise the results are dropped.
    if (permissionsHandler != null) {
      permissionsHandler.onRequestPermissionsResult(requestCode, permissions, grantResult);
    }
  }

  private void updateViewFlipper(User user, Study currentStudy) {

    //if phone number already confirmed or sms is disabled for the study we don't need to show smsNotification layout
    if (user.getSettings().isSmsPhoneNumberConfirmed() ||
        !ApiManager.getInstance().getSettingManager().isSmsEnabled(currentStudy)) {
      RelativeLayout smsNotificationLayout = view.findViewById(R.id.smsNotificationLayout);
      viewFlipper.removeView(smsNotificationLayout);
    }

    //if the device is not locked by MDM and calendar integration is enabled for study
    if (!AppUtils.isDeviceLockedByMdm(getContext()) && currentStudy.isCalendarIntegrationEnabled()) {
      CalendarIntegrationLayout calendarIntegrationLayout = viewFlipper.findViewById(R.id.calendarIntegrationLayout);
      // Built once per fragment, so a retried fetch reuses the existing handler.
      if (permissionsHandler == null) {
        permissionsHandler = new PermissionsHandler(
            this,
            PermissionsHandler.CALENDAR_PERMISSIONS,
            R.string.permissions_calendar_request_message,
            calendarIntegrationLayout.getPermissionsGrantedRunnable(),
            calendarIntegrationLayout.getPermissionsDeniedRunnable(),
            true,
            null);
      }

      // The handler acts as the layout's PermissionsListener, so the continue button starts the
      // calendar permission request.
      calendarIntegrationLayout.setPermissionsListener(permissionsHandler);
    } else {
      RelativeLayout calendarIntegrationLayout = view.findViewById(R.id.calendarIntegrationLayout);
      viewFlipper.removeView(calendarIntegrationLayout);
    }
    showLoadingView(false);
    // The flipper is shown only after trimming, so removed pages never appear.
    viewFlipper.setVisibility(View.VISIBLE);
  }

  /**
   * Show Error Dialog when any exception occours in case of get Study
   */
  private void showErrorDialog(Throwable throwable) {
    logger.error("Error during study download: {}", throwable.getMessage());
    CustomAlertDialog.show(
        getContext(),
        getString(R.string.device_offline_error),
        getString(R.string.retry), (dialogInterface, i) -> {
          dialogInterface.dismiss();
          // Retry runs the whole fetch again, including the loading view.
          fetchStudy();
        });
    showLoadingView(false);
  }

  /**
   * Fetch the study and update the view flipper with it
   */
  private void fetchStudy() {
    // show progress view
    showLoadingView(true);
    // Registered through addDisposable on BaseFragment; the study is stored in the shared state
    // before the pages are trimmed.
    addDisposable(ReactiveStudyAndDataDownloader.fetchStudyWithRecalculate(user)
        .subscribe(
            currentStudy -> {
              CentrosHealth.getEventChangeManager().getState().setCurrentStudy(currentStudy);
              updateViewFlipper(user, currentStudy);
            },
            throwable -> {
              showErrorDialog(throwable);
            }));
  }
}
