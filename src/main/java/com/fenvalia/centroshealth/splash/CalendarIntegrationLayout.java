/*
 * Custom view for the calendar integration step of onboarding. Once calendar permission is
 * granted, it lets the user choose one Android calendar. The host wires it into a permission flow:
 * setPermissionsListener supplies what the continue button calls, and the host passes
 * getPermissionsGrantedRunnable and getPermissionsDeniedRunnable into its PermissionsHandler.
 * Skipping, or confirming a choice, posts event 7 through the event change manager, which the
 * onboarding fragment uses to move to its next page. A confirmed choice is saved in the shared
 * state and user preferences and starts a background sync of calendar events.
 */
package com.fenvalia.centroshealth.splash;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.model.AndroidCalendar;
import com.fenvalia.centroshealth.custom.CustomAlertDialog;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.permissions_handler.PermissionsListener;
import com.fenvalia.earlylook.R;

import io.reactivex.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarIntegrationLayout extends RelativeLayout {

    private static final Logger logger = LoggerFactory.getLogger(CalendarIntegrationLayout.class);
    private PermissionsListener permissionsListener;
    /**
     * Kept for the dialog and for the cast to PatientOnboardingActivity when no calendar exists,
     * so this view must be inflated inside that activity.
     */
    private Context mContext;

    public CalendarIntegrationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initViews(context);
    }

    public void setPermissionsListener(PermissionsListener permissionsListener) {
        this.permissionsListener = permissionsListener;
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_calendar_integration, this, true);

        /**
         * Calendar Integration
         */
        Button calendarIntegrationButton = findViewById(R.id.btnCalendarContinue);

        TextView skipTextView = findViewById(R.id.skipTextView);

        skipTextView.setOnClickListener(view -> {
            logger.info("User has skipped calendar integration.");

            // Notify that the calendar integration step is done
            CentrosHealth.getEventChangeManager().notifyChange(7, null);
        });

        calendarIntegrationButton.setOnClickListener(v -> {
            // With no listener set, the continue button does nothing.
            if (permissionsListener != null) {
                permissionsListener.checkPermissions();
            }
        });
    }

    public Runnable getPermissionsGrantedRunnable() {
        return permissionsGrantedRunnable;
    }

    public Runnable getPermissionsDeniedRunnable() {
        return permissionsDeniedRunnable;
    }

    private Runnable permissionsGrantedRunnable = () -> {
        logger.info("User has choose calendar integration on.");

        ApiManager networkManager = ApiManager.getInstance();

        // get list of android calendar accounts
        networkManager.getSettingManager().getAndroidCalendarListAsync()
                .subscribe(calendarList -> {
                    // An empty list shows an error dialog on the hosting activity instead of the
                    // picker.
                    if (!calendarList.isEmpty()) {
                        // Populate calendar accounts from calendarList for user to select
                        CharSequence[] calendarAccountList = Observable.fromIterable(calendarList)
                                .map(AndroidCalendar::getDisplayName).toList().blockingGet().toArray(new CharSequence[calendarList.size()]);
                        // The labels are built in calendarList order, so the checked row position
                        // indexes straight into calendarList.
                        CustomAlertDialog.show(mContext,
                                mContext.getString(R.string.lbl_select_your_calendar),
                                mContext.getString(R.string.ok),
                                (dialogInterface, selectedItem) -> {
                                    AlertDialog dialog = (AlertDialog) dialogInterface;
                                    // The selected calendar comes from the list view's checked
                                    // row, not from the click's item argument.
                                    int selectedPosition = dialog.getListView().getCheckedItemPosition();
                                    Log.i(CalendarIntegrationLayout.class.getName(), "selectedItem: " + dialog.getListView().getCheckedItemPosition());
                                    // get user's selected calendar and update SharedPreferences
                                    AndroidCalendar selectedCalendar = calendarList.get(selectedPosition);
                                    // A null entry skips saving the calendar, but the notification
                                    // toggle and event 7 are still sent.
                                    if (selectedCalendar != null) {
                                        CentrosHealth.getEventChangeManager().getState().setSelectedCalendar(selectedCalendar);
                                        CentrosHealth.getUserPreferences().edit().putString("calendarIntegrationCalendarId", selectedCalendar.getId()).apply();
                                        logger.info("User has selected calendar: {}", selectedCalendar.getAccountName());
                                    }
                                    // Turn on the calNotification toggle
                                    CentrosHealth.getUserPreferences().edit().putBoolean("calNotificationKey", true).apply();

                                    // Notify that the calendar integration step is done
                                    CentrosHealth.getEventChangeManager().notifyChange(7, null);

                                    // Sync all calendar events
                                    ApiManager.getInstance().getVisitManager().syncAllCalendarEventsAsync().subscribe(
                                            synced -> { },
                                            throwable -> logger.error("Calendar event sync failed.", throwable));
                                    // The dialog is dismissed only after the sync has been
                                    // started.
                                    dialogInterface.dismiss();
                                }, mContext.getString(R.string.cancel),
                                (dialogInterface, i) -> {
                                    // Cancel only logs and dismisses; event 7 is not sent, so the
                                    // flipper stays on this step.
                                    logger.info("User has choose calendar integration off.");
                                    dialogInterface.dismiss();
                                }, calendarAccountList);
                    } else {
                        ((PatientOnboardingActivity) mContext).showErrorDialog(mContext.getString(R.string.lbl_no_calendar_account));
                    }
                });
    };

    /**
     * A denial only logs, so the step stays until the user skips it or tries again.
     */
    private Runnable permissionsDeniedRunnable = () -> logger.info("User has choose calendar integration off.");
}
