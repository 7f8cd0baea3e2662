/*
 * Settings screen fragment that shows and changes SMS notifications, push notifications and
 * calendar sync, and starts the password, PIN and security-question flows. Each resume calls
 * updateSettingStatus, which detaches the switch listeners, reloads every switch from the current
 * study and user preferences, then reattaches the shared checkedChangeListener, so its own
 * setChecked calls never re-enter that listener. Toggling a switch goes through that listener:
 * push writes a preference, SMS opens an opt-in screen or confirms a disable API call, and
 * calendar sync requests permissions, fetches device calendars and stores the chosen one.
 * AuthManager flows report back through onActivityResult, and nearly every dialog button and
 * callback ends in updateSettingStatus, so a switch the user flipped returns to the stored state
 * unless the action succeeded.
 */
package com.fenvalia.centroshealth.ui.more.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvalia.centroshealth.BaseActivity;
import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.analytics.Analytics;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.AndroidCalendar;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.centroshealth.auth.ActionCode;
import com.fenvalia.centroshealth.auth.AuthManager;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.enums.IntentEnum;
import com.fenvalia.centroshealth.login.UpdatePasswordActivity;
import com.fenvalia.centroshealth.state.FragmentChangeListener;
import com.fenvalia.centroshealth.ui.BaseFragment;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.centroshealth.utils.permissions_handler.PermissionsHandler;
import com.fenvalia.earlylook.R;

import io.reactivex.Observable;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements AlertDismissalListener so that the PermissionsHandler created below can call
 * alertDismissed, which re-syncs the switches.
 */
public class SettingsFragment extends BaseFragment implements PermissionsHandler.AlertDismissalListener {
  private static final Logger LOGGER = LoggerFactory.getLogger(SettingsFragment.class);

  private LinearLayout clearCalendarLayout;
  private LinearLayout smsNotificationLayout;
  private TextView smsNotificationTitle;
  private TextView smsNotificationText;
  private TextView pushNotificationText;
  private TextView calSyncText;
  private LinearLayout calendarSyncLayout;
  private TextView calendarIntegrationLabel;
  private Switch smsNotificationSwitch;
  private Switch pushNotificationSwitch;
  private Switch calSyncSwitch;
  /**
   * Cached in onCreate. Every click handler and dialog helper checks it for null before using it.
   */
  private BaseActivity activity;
  private LinearLayout managePinLayout;
  private TextView manageSecurityQuestionsLabel;
  private AuthManager authManager;
  /**
   * Created lazily on the first attempt to enable calendar sync and then reused.
   * onRequestPermissionsResult forwards permission results to it.
   */
  private PermissionsHandler permissionsHandler;

  /**
   * Positive button of the disable-SMS confirmation. On success the returned study replaces the
   * current one, if non-null, so that updateSettingStatus reads its new SMS state. On error the
   * stored preference still says enabled, so the refresh puts the switch back to checked.
   */
  private DialogInterface.OnClickListener disableSMSNotificationPositiveListener = (dialog, which) -> {
    dialog.dismiss();
    //call the disable api
    showLoadingView(true, getString(R.string.disabling_SMS));
    ApiManager.getInstance().getSettingManager().disableSMSNotification(new DataLoadListener<Study, CentrosError>() {
      @Override
      public void onDataLoad(Study study) {
        showLoadingView(false, null);
        if (study != null) {
          CentrosHealth.getEventChangeManager().getState().setCurrentStudy(study);
        }
        updateSettingStatus();
      }

      @Override
      public void onError(CentrosError error) {
        showLoadingView(false, null);
        showErrorDialog(error.getDisplayMessage());
        updateSettingStatus();
      }
    });
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast requires the host activity to be a BaseActivity. It throws ClassCastException for
    // any other host.
    activity = (BaseActivity) getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.settings_layout, container, false);

    // handle sms option
    smsNotificationLayout = (LinearLayout) view.findViewById(R.id.smsNotificationLayout);
    smsNotificationTitle = (TextView) view.findViewById(R.id.smsNotificationTitle);
    smsNotificationSwitch = (Switch) view.findViewById(R.id.smsNotificationChkBox);
    pushNotificationSwitch = (Switch) view.findViewById(R.id.pushNotificationChkBox);
    calSyncSwitch = (Switch) view.findViewById(R.id.calSyncCheckbox);

    calendarIntegrationLabel = (TextView) view.findViewById(R.id.calendarIntegrationLabel);
    calendarSyncLayout = (LinearLayout) view.findViewById(R.id.calendarSyncLayout);

    smsNotificationText = (TextView) view.findViewById(R.id.smsNotificationText);
    pushNotificationText = (TextView) view.findViewById(R.id.pushNotificationText);
    calSyncText = (TextView) view.findViewById(R.id.calSyncText);

    clearCalendarLayout = (LinearLayout) view.findViewById(R.id.clearCalendarLayout);

    clearCalendarLayout.setOnClickListener(v -> {
      LOGGER.debug("{} view tapped of {} screen", getResources().getResourceEntryName(v.getId()), SettingsFragment.class.getSimpleName());
      clearCalendar();
    });

    // This reads calendarSyncLayout, calendarIntegrationLabel and calSyncSwitch, so it must run
    // after the findViewById calls above.
    handleCalendarIntegration();

    authManager = CentrosHealth.getAppContext().getAuthManager();
    // Captured once when the view is built for the initial layout. The click handlers read the
    // current state from authManager on each tap.
    final boolean loggedIn = authManager.isLoggedIn();

    LinearLayout changePasswordButton = (LinearLayout) view.findViewById(R.id.changePasswordLayout);
    // When logged in, AuthManager runs the flow with this fragment, and its result comes back
    // through onActivityResult. Otherwise the user's email from the shared state is passed to
    // UpdatePasswordActivity.
    changePasswordButton.setOnClickListener(v -> {
      if (authManager.isLoggedIn()) {
        authManager.changePassword(this);
      } else if (activity != null){
        LOGGER.debug("{} view tapped of {} screen", getResources().getResourceEntryName(v.getId()), SettingsFragment.class.getSimpleName());
        Intent intent = new Intent(activity, UpdatePasswordActivity.class);
        intent.putExtra("boolean", true);
        intent.putExtra("email", CentrosHealth.getEventChangeManager().getState().getUser().getEmail());
        startActivity(intent);
      }
    });

    managePinLayout = (LinearLayout) view.findViewById(R.id.managePinLayout);
    managePinLayout.setOnClickListener(v -> {
      if (activity != null) {
        LOGGER.debug("{} view tapped of {} screen", getResources().getResourceEntryName(v.getId()), SettingsFragment.class.getSimpleName());
        Analytics.createTapEvent("Manage Pin");
        // If a PIN is stored, verifyPinIfNeeded(true) is asked for before the PIN settings screen
        // opens. The cast requires the host to implement FragmentChangeListener.
        if (PreferenceUtils.isUserPinSet()){
          activity.verifyPinIfNeeded(true);
        }
        Intent intent = new Intent(IntentEnum.ACTION_PIN_SETTINGS.getActionString());
        ((FragmentChangeListener) activity).changeFragment(intent);
      }
    });

    LinearLayout manageSecurityQuestionsButton = (LinearLayout) view.findViewById(R.id.manageSecurityQuestionsBtn);
    manageSecurityQuestionsLabel = (TextView) view.findViewById(R.id.manageSecurityQuestionsLabel);
    // Logged-in users change their answers. Otherwise the migration flow starts. Both report back
    // through onActivityResult.
    manageSecurityQuestionsButton.setOnClickListener(v-> {
      if (authManager.isLoggedIn()) {
        authManager.changeSecurityQuestionsAnswers(this);
      } else {
        authManager.migrateToPatientIdLogin(this);
      }
    });

    prepareAuthTypeSensitiveLayout(loggedIn);

    setHook(new Analytics.BackHook("Settings - Back"));
    return view;
  }

  /**
   * The sync row and its label are shown only when the current study enables calendar integration.
   * The switch stays checked only if integration is enabled and the switch was already checked:
   * with integration disabled it ends unchecked whatever its prior state.
   */
  private void handleCalendarIntegration() {
      Study study = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
      int visibility = study.isCalendarIntegrationEnabled() ? View.VISIBLE : View.GONE;
      calendarSyncLayout.setVisibility(visibility);
      calendarIntegrationLabel.setVisibility(visibility);
      calSyncSwitch.setChecked(study.isCalendarIntegrationEnabled() && calSyncSwitch.isChecked());
  }

  /**
   * In the logged-in state the PIN row is hidden and the button reads "change" rather than "set"
   * security questions.
   */
  private void prepareAuthTypeSensitiveLayout(boolean loggedIn){
    managePinLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    manageSecurityQuestionsLabel.setText(loggedIn ? R.string.change_security_questions : R.string.set_security_questions);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only successful results that carry data are handled. A null or unrecognized action code
    // falls through without effect.
    if (resultCode == Activity.RESULT_OK && data != null){
      final ActionCode actionCode = authManager.getActionCodeFromResult(data);
      if (actionCode != null){
        switch (actionCode){
          case ACTION_AUTHENTICATED:
            handleActionAuthenticatedResult(requestCode);
            break;
          case ACTION_LOGOUT:
            if (activity != null){
              activity.logoutReturnToLogin();
            }
            break;
        }
      }
    }
  }

  private void handleActionAuthenticatedResult(int requestCode){
    // Codes 5, 4 and 7 each choose a different success message. Any other request code shows
    // nothing.
    if (requestCode == 5){
      showSuccessDialog(R.string.password_changed_successfully);
    } else if (requestCode == 4){
      showSuccessDialog(R.string.authentication_flow_updated_successfully);
      // Code 4 also switches the layout to the logged-in variant and drops any stored four-digit
      // PIN.
      prepareAuthTypeSensitiveLayout(true);
      removeFourDigitPinIfNeeded();
    } else if (requestCode == 7){
      showSuccessDialog(R.string.security_questions_answers_changed_successfully);
    }
  }

  private void showSuccessDialog(int stringId) {
    if (activity != null) {
      CustomAlertDialog.show(activity,
              getString(stringId),
              getString(R.string.ok),
              (dialog, which) -> dialog.dismiss());
    }
  }

  private void removeFourDigitPinIfNeeded(){
    // The stored PIN is cleared only if one exists.
    if (PreferenceUtils.isUserPinSet()){
      PreferenceUtils.clearSecurityPin();
    }
  }

  @Override
  public void onResume() {
    setTitle(getString(R.string.settings));
    // Runs on every resume, so switches reflect changes made on other screens, such as the SMS
    // opt-in screen opened from the listener below.
    updateSettingStatus();

    Study study = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();	  
    // The SMS row and title hide when the setting manager reports SMS off for the study. With a
    // null study their visibility stays as last set.
    if (study != null) {
         boolean isSmsFeatureEnabled = ApiManager.getInstance().getSettingManager().isSmsEnabled(study);	 	    
         smsNotificationLayout.setVisibility(isSmsFeatureEnabled ? View.VISIBLE : View.GONE);	    
         smsNotificationTitle.setVisibility(isSmsFeatureEnabled ? View.VISIBLE : View.GONE);	    
     }    
    super.onResume();
  }

  private void updateSettingStatus() {
    // Listeners are removed first so that the setChecked calls below do not fire
    // checkedChangeListener and start API calls or dialogs.
    smsNotificationSwitch.setOnCheckedChangeListener(null);
    pushNotificationSwitch.setOnCheckedChangeListener(null);
    calSyncSwitch.setOnCheckedChangeListener(null);
    Study study = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();

    // With no study or no SMS settings, the stored smsNotificatonKey value is left unchanged.
    if (study != null && study.getSmsSettings() != null) {
      String smsStatus = study.getSmsSettings().getSmsEnabledState();
      // The match ignores case, so "Enabled" counts. An enabled status with a null user sets
      // neither the text nor the preference. Any other status, including empty, writes false.
      if (!TextUtils.isEmpty(smsStatus) && smsStatus.equalsIgnoreCase("enabled")) {
        User loggedInUser = CentrosHealth.getEventChangeManager().getState().getUser();
        if (loggedInUser != null) {
          smsNotificationText.setText(loggedInUser.getPhone());
          CentrosHealth.getUserPreferences().edit().putBoolean("smsNotificatonKey", true).apply();
        }
      } else {
        smsNotificationText.setText(getString(R.string.feature_not_enabled));
        CentrosHealth.getUserPreferences().edit().putBoolean("smsNotificatonKey", false).apply();
      }
    }

    // Defaults to false when the key was never written, so the push switch starts off.
    boolean pushNotificationEnabled = CentrosHealth.getUserPreferences()
            .getBoolean("pushNotificationKey", false);

    pushNotificationSwitch.setChecked(pushNotificationEnabled);

    boolean smsNotificationEnabled = CentrosHealth.getUserPreferences()
            .getBoolean("smsNotificatonKey", false);

    smsNotificationSwitch.setChecked(smsNotificationEnabled);
    if (pushNotificationSwitch.isChecked()) {
      pushNotificationText.setText(getString(R.string.lbl_allowed));
    } else {
      pushNotificationText.setText(getString(R.string.lbl_not_allowed));
    }

    // The calendar switch listener is reattached inside updateCalendarSettingsStatus, and only
    // when the device is not MDM-locked.
    smsNotificationSwitch.setOnCheckedChangeListener(checkedChangeListener);
    pushNotificationSwitch.setOnCheckedChangeListener(checkedChangeListener);

    updateCalendarSettingsStatus();
  }

  private void updateCalendarSettingsStatus() {
    if (AppUtils.isDeviceLockedByMdm(getContext())) {
      // Under an MDM lock all calendar rows are hidden and calSyncSwitch keeps no listener.
      hideCalendarLayouts();
    } else {
      boolean calSyncEnabled = CentrosHealth.getUserPreferences().getBoolean("calNotificationKey", false);

      calSyncSwitch.setChecked(calSyncEnabled);
      // The clear-calendar row shows only while sync is on, and the text switches between the
      // synced and enable-syncing labels.
      if (calSyncSwitch.isChecked()) {
        clearCalendarLayout.setVisibility(View.VISIBLE);
        calSyncText.setText(getString(R.string.lbl_synced));
      } else {
        clearCalendarLayout.setVisibility(View.GONE);
        calSyncText.setText(getString(R.string.enable_syncing));
      }

      calSyncSwitch.setOnCheckedChangeListener(checkedChangeListener);
    }
  }

  private void clearCalendar() {
    if (activity != null) {
      // OK removes the selected calendar, its stored id and the sync flag, and deletes all
      // calendar events. Cancel only refreshes, which puts a switch the user turned off back to
      // checked, because calNotificationKey is still true.
      CustomAlertDialog.show(activity,
              getString(R.string.confirm),
              getString(R.string.confirm_to_clear),
              getString(R.string.ok),
              (dialog, which) -> {
                        CentrosHealth.getEventChangeManager().getState().setSelectedCalendar(null);
                        CentrosHealth.getUserPreferences().edit().putString("calendarIntegrationCalendarId", null).apply();
                        CentrosHealth.getUserPreferences().edit().putBoolean("calNotificationKey", false).apply();
                        dialog.dismiss();
                        ApiManager.getInstance().getVisitManager().deleteAllCalendarEvents();
                        updateSettingStatus();
              },
              getString(R.string.cancel),
              (dialog, which) -> {
                        dialog.dismiss();
                        updateSettingStatus();
              });
      }
  }

  /**
   * Shared by the three switches and dispatched by view id. updateSettingStatus detaches it before
   * every programmatic change.
   */
  private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      switch (buttonView.getId()) {
        case R.id.pushNotificationChkBox:
          PreferenceUtils.updateLocalNotifiationSetting(pushNotificationSwitch.isChecked());
          updateSettingStatus();
          break;
        case R.id.smsNotificationChkBox:
          // Turning SMS on does not enable it here. The switch is reverted to unchecked with the
          // listener detached so the revert does not fire again, then the opt-in screen opens. The
          // switch turns on only when a later refresh finds the study's SMS state enabled.
          if (smsNotificationSwitch.isChecked()) {
            smsNotificationSwitch.setOnCheckedChangeListener(null);
            smsNotificationSwitch.setChecked(false);
            smsNotificationSwitch.setOnCheckedChangeListener(this);
            String action = IntentEnum.ACTION_SMS_OPTIN.getActionString();
            Intent intent = new Intent(action);
            if (activity != null) {
              ((FragmentChangeListener) activity).changeFragment(intent);
            }
          } else {
            // Turning SMS off first asks for confirmation. Cancel refreshes, which rechecks the
            // switch from the stored preference.
            if (activity != null) {
              CustomAlertDialog.show(activity,
                      getString(R.string.Disable_SMS_Notifications),
                      getString(R.string.Confirm_SMS_Opt_In_Disable),
                      getString(R.string.ok),
                 disableSMSNotificationPositiveListener,
                      getString(R.string.cancel),
                      (dialog, which) -> {
                        dialog.dismiss();
                        updateSettingStatus();
                      });
            }
          }
          break;
        case R.id.calSyncCheckbox:
          if (calSyncSwitch.isChecked()) {
            // After permission is granted, existing calendar events are deleted before the device
            // calendar list is fetched. A fetch error refreshes, which unchecks the switch,
            // because calNotificationKey is still false.
            Runnable onGranted = () -> {
              ApiManager.getInstance().getVisitManager().deleteAllCalendarEvents();
              ApiManager.getInstance().getSettingManager()
                      .getAndroidCalendarListAsync()
                      .subscribe(this::onCalendarFetched, error -> {
                        LOGGER.error("Failed to fetch calendar list", error);
                        updateSettingStatus();
                      });
            };
            // Denial only logs.
            Runnable onDenied = () -> LOGGER.info("User has choose calendar integration off.");
            // Built once, so the onGranted and onDenied runnables from the first enable are the
            // ones kept for later taps.
            if (permissionsHandler == null) {
                permissionsHandler = new PermissionsHandler(SettingsFragment.this,
                        PermissionsHandler.CALENDAR_PERMISSIONS,
                        R.string.permissions_calendar_request_message, onGranted, onDenied, true, SettingsFragment.this);
            }
            permissionsHandler.checkPermissions();
          } else {
            clearCalendar();
          }
          break;
      }
    }

    private void onCalendarFetched(List<AndroidCalendar> fetchedCalendars) {
      // With no device calendars an info dialog is shown. Otherwise display names are mapped in
      // list order, so name i matches fetchedCalendars item i. blockingGet returns at once because
      // the source is an in-memory list.
      if (fetchedCalendars.isEmpty()) {
        showNoCalendarDialog();
      } else {
        List<String> calendarNames = Observable.fromIterable(fetchedCalendars)
                .map(AndroidCalendar::getDisplayName)
                .toList()
                .blockingGet();
        showSelectCalendarDialog(fetchedCalendars, calendarNames.toArray(new CharSequence[calendarNames.size()]));
      }
    }

    private void showNoCalendarDialog() {
      if (activity != null) {
        // The refresh runs right after the dialog is shown, not when it is dismissed, and unchecks
        // the switch because no calendar was stored.
        CustomAlertDialog.show(activity, "", getString(R.string.lbl_no_calendar_account), getString(R.string.ok));
        updateSettingStatus();
      }
    }

    private void showSelectCalendarDialog(List<AndroidCalendar> fetchedCalendars, CharSequence[] calendarNames) {
      if (activity != null) {
        CustomAlertDialog.show(activity, getString(R.string.lbl_select_your_calendar),
                getString(R.string.ok),
                (dialog, which) -> {
                  // The checked row position of the dialog's list indexes fetchedCalendars,
                  // relying on the name array being built in the same order.
                  ListView lw = ((AlertDialog) dialog).getListView();
                  AndroidCalendar calendar = fetchedCalendars.get(lw.getCheckedItemPosition());
                  if (calendar != null) {
                    CentrosHealth.getEventChangeManager().getState().setSelectedCalendar(calendar);
                    // Storing the calendar id and setting calNotificationKey true makes the
                    // following refresh show the switch as synced with the clear row visible.
                    CentrosHealth.getUserPreferences().edit().putString("calendarIntegrationCalendarId", calendar.getId()).apply();
                    CentrosHealth.getUserPreferences().edit().putBoolean("calNotificationKey", true).apply();
                    // Sync all calendars in background
                    ApiManager.getInstance().getVisitManager().syncAllCalendarEventsAsync().subscribe(
                        synced -> { }, throwable -> LOGGER.error("Calendar event sync failed.", throwable));
                  }
                  // Both buttons end with a refresh. Cancel leaves the preference false, so the
                  // switch goes back off.
                  dialog.dismiss();
                  updateSettingStatus();
                },
                getString(R.string.cancel),
                (dialog, which) -> {
                  dialog.dismiss();
                  updateSettingStatus();
                }, calendarNames);
      }
    }
  };

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // Forwarded only if a handler exists, which happens only after the user has tried to enable
    // calendar sync.
    if (permissionsHandler != null) {
      permissionsHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void alertDismissed() {
    // A dismissed permission alert leaves nothing stored, so the refresh resets the calendar
    // switch from preferences.
    updateSettingStatus();
  }

  @Override
  public String getAnalyticsCategory() {
    return "More";
  }

  private void hideCalendarLayouts() {
    // Used under an MDM lock, and also hides the clear-calendar row, which
    // handleCalendarIntegration never touches.
    calendarSyncLayout.setVisibility(View.GONE);
    calendarIntegrationLabel.setVisibility(View.GONE);
    clearCalendarLayout.setVisibility(View.GONE);
  }
}
