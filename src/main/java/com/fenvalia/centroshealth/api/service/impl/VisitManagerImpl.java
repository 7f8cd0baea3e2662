/*
 * Keeps the patient's study visits in step between the server, the local database and the device's
 * scheduled reminders. Server fetches and confirmations go through VisitNetworkHandler, and their
 * results are written through VisitDAO before the caller is told; reads come from the DAO, either
 * directly or through RxConcurrencyUtils.singleIoMain. After each fetch, whether it succeeds or
 * fails, one reminder is scheduled for the earliest visit whose confirmation is still open. Visits
 * that have already been announced are tracked in two places: an in-memory in-app pair for the
 * current session and a status-bar list persisted in preferences.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.EventNotificationReceiver;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.api.service.VisitManager;
import com.fenvalia.centroshealth.api.service.dao.VisitDAO;
import com.fenvalia.centroshealth.enums.VisitConfirmation;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import io.reactivex.Single;

import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class VisitManagerImpl implements VisitManager {
    private VisitDAO visitDAO;
    private VisitNetworkHandler visitNetworkHandler;
    /**
     * Set once an in-app notice is shown. Together with lastShownInAppNotificationVisitId it
     * suppresses repeats for the same visit until addNotificationForVisits(true) clears it.
     */
    private boolean isNotificationShownInActiveSession;
    private String lastShownInAppNotificationVisitId;
    /**
     * Orders visits by ascending start time in milliseconds; Long.compare avoids the overflow that
     * subtracting two longs could produce.
     */
    private Comparator<VisitTask> comparator = (o1, o2) -> Long.compare(o1.getStartDateTimeInMSeconds(), o2.getStartDateTimeInMSeconds());


    public VisitManagerImpl(DatabaseHelper databaseHelper, String host, Context context) {
        visitNetworkHandler = new VisitNetworkHandler(host, context);
        visitDAO = new VisitDAOImpl(databaseHelper, host, context);
    }

    @Override
    public void fetchVisitsData(DataLoadListener<List<VisitTask>, CentrosError> listener) {
        visitNetworkHandler.fetchVisitsData(new DataLoadListener<List<VisitTask>, CentrosError>() {
            @Override
            public void onDataLoad(List<VisitTask> visitTaskList) {
                // A null list is not saved but is still handed to the listener. Saving first means
                // a listener that reads the database sees the fresh rows.
                if (visitTaskList != null) {
                    visitDAO.saveVisitData(visitTaskList);
                }
                if (listener != null) {
                    listener.onDataLoad(visitTaskList);
                }

                // Reminders are rebuilt from the database on both paths, so a failed fetch still
                // schedules from the visits stored earlier; the Single's result is discarded.
                addNotificationForVisits(false).subscribe();
            }

            @Override
            public void onError(CentrosError error) {
                if (listener != null) {
                    listener.onError(error);
                }

                addNotificationForVisits(false).subscribe();
            }
        });
    }


    @Override
    public Single<List<VisitTask>> getVisitTaskListFromDBAsync(long fromDate) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            return visitDAO.getVisitTaskListFromDB(fromDate);
        });
    }

    public List<VisitTask> getVisitTaskListFromDB() {
        return visitDAO.getVisitTaskListFromDB();
    }

    @Override
    public Single<List<VisitTask>> getVisitTaskListFromDBAsync() {
        return RxConcurrencyUtils.singleIoMain(() -> {
            return visitDAO.getVisitTaskListFromDB();
        });
    }

    @Override
    public Single<Boolean> syncAllCalendarEventsAsync() {
        return getVisitTaskListFromDBAsync().flatMap(allVisits -> {
            return RxConcurrencyUtils.singleIoMain(() -> {
                // Pushes every stored visit into the calendar with the flag false and emits true
                // when done; an error from the read or the sync reaches the subscriber instead.
                visitDAO.insertAndSyncCalendar(allVisits, false);
                return true;
            });

        });
    }

    @Override
    public void deleteAllCalendarEvents() {
        // Unlike the async variants, this database read runs on the calling thread.
        List<VisitTask> visitTaskList = getVisitTaskListFromDB();
        visitDAO.deleteSyncedVisitsFromCalendar(visitTaskList);
    }

    @Override
    public void updateConfirmationAppointment(VisitTask visitTask, DataLoadListener<VisitTask, CentrosError> listener) {
        visitNetworkHandler.updateConfirmationAppointment(visitTask, new DataLoadListener<VisitTask, CentrosError>() {
            @Override
            public void onDataLoad(VisitTask visitTask) {
                // The server's copy of the visit replaces the local one before the caller is told;
                // the listener must be non-null here, unlike in fetchVisitsData.
                visitDAO.updateVisit(visitTask);
                listener.onDataLoad(visitTask);
            }

            @Override
            public void onError(CentrosError error) {
                listener.onError(error);
            }
        });
    }

    @Override
    public void loadAllConfirmedVisits(DataLoadListener<List<VisitTask>, Object> listener) {
        // An exception thrown by the listener's own onDataLoad is caught as well and becomes an
        // onError call on that same listener.
        try {
            listener.onDataLoad(visitDAO.getAllConfirmedVisits());
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    @Override
    public VisitTask getVisitTaskById(String visitId) {
        return visitDAO.getVisitTaskById(visitId);
    }

    @Override
    public Single<List<VisitTask>> getFutureVisitTaskListFromDBAsync(boolean excludeCurrentVisits, long fromDate) {
        return getVisitTaskListFromDBAsync(fromDate).flattenAsObservable(visitTasks -> {
            return visitTasks;
        }).filter(visitTask -> {
            // With excludeCurrentVisits true, only visits starting strictly after now pass. With
            // false, visits starting on today's local day or ending after now pass, e.g. one that
            // started yesterday and ends tomorrow. Visits without a start date never pass, and the
            // survivors are sorted by start time.
            boolean isFutureStudyVisit = excludeCurrentVisits && visitTask.getStartDate () != null && visitTask.getStartDateTimeInMSeconds() > DateUtils.getCurrentMillis();
            boolean isCurrentStudyVisit = !excludeCurrentVisits && visitTask.getStartDate() != null && (DateUtils.isSameLocalDay(DateTime.now(), visitTask.getStartDate()) || visitTask.getEndDateInMSeconds() > DateUtils.getCurrentMillis());
            return isFutureStudyVisit || isCurrentStudyVisit;
        }).toSortedList(comparator);
    }

    @Override
    public Single<Boolean> setupVisitAlarmsAsync() {
        // Clearing the persisted shown-list and every posted notification first makes all visits
        // eligible again before reminders are rescheduled.
        PreferenceUtils.clearVisitIdsListForWhichStatusBarNotificationWasShown();
        EventNotificationReceiver.clearAllNotifications();
        return addNotificationForVisits(false);
    }

    @Override
    public Single<Boolean> addNotificationForVisits(boolean isActiveSessionNotification) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            // An active-session call forgets that an in-app notice was shown, so
            // allowInAppNotificationForVisitId returns true again for the last visit.
            if (isActiveSessionNotification) {
                isNotificationShownInActiveSession = false;
            }

            DateTime now = DateUtils.getCurrentDeviceDateTime();
            DateTime sevenDaysFromNow = now.plusDays(7);
            // Only visits in the next seven days, measured from device time, are loaded from the
            // database.
            List<VisitTask> listFromDB = visitDAO.getVisitTaskListFromDB(now.getMillis(), sevenDaysFromNow.getMillis());
            addNotificationForVisits(listFromDB);

            return true;
        });
    }

    private void addNotificationForVisits(List<VisitTask> visitTaskList) {
        DateTime now = DateUtils.getCurrentDeviceDateTime();
        DateTime sevenDays = now.plusDays(10);
        //Earliest upcoming visit whose confirmation is still pending
        VisitTask lastVisit = null;
        for (VisitTask visitTask : visitTaskList) {
            //If the Study information just needs to be displayed, skip event notification
            if (visitTask.isDisplayConfirmationNotRequired()) {
                continue;
            }

            // The effective start is the target date, falling back to the start date when the
            // target is -1. For example, a target of -1 with a start of 09:00 uses 09:00; if both
            // are missing, -1 stays and the visit fails the window check.
            long visitStart = visitTask.getTargetDateMillis();
            if (visitStart == -1 && visitTask.getStartDate() != null) {
                visitStart = visitTask.getStartDate().getMillis();
            }

            // A candidate must start no earlier than now and no later than the sevenDays bound,
            // and must carry a non-empty acknowledgment status.
            if (visitStart >= now.getMillis() && visitStart <= sevenDays.getMillis() &&
                    visitTask.getAcknowledgment() != null &&
                    !TextUtils.isEmpty(visitTask.getAcknowledgment().getStatus())) {

                boolean isDeclined = visitTask.getAcknowledgment().getStatus().equalsIgnoreCase(VisitConfirmation.ACCEPTED_VISIT.getTitle());
                boolean isNoShow = visitTask.getAcknowledgment().getStatus().equalsIgnoreCase(VisitConfirmation.REJECTED_VISIT.getTitle());

                // Statuses matching the ACCEPTED_VISIT or REJECTED_VISIT titles, ignoring case,
                // are skipped. Any other status competes, and the smallest effective start wins;
                // on a tie the visit seen first is kept.
                if (!isDeclined && !isNoShow) {
                    if (lastVisit != null) {
                        long lastStart = lastVisit.getTargetDateMillis();
                        if (lastStart == -1 && lastVisit.getStartDate() != null) {
                            lastStart = lastVisit.getStartDate().getMillis();
                        }

                        if (visitStart < lastStart) {
                            lastVisit = visitTask;
                        }
                    } else{
                        lastVisit = visitTask;
                    }
                }
            }
        }

        // Only one reminder is scheduled per pass. It is timed seven days before the chosen
        // visit's start date, not its target date, and worded with its medium date-time, the
        // localized "at" label and its location.
        if (lastVisit != null && lastVisit.getStartDate() != null) {

            Application centrosHeath = CentrosHealth.getAppContext();
            AppUtils.setNotificationOn(lastVisit.getVisitId(), lastVisit.getId(), centrosHeath.getString(R.string.confirmation_description_notification, DateUtils.getDeviceMediumDateTimeString(centrosHeath.getString(R.string.lbl_comma_symbol), lastVisit.getStartDate(), centrosHeath) + " " + centrosHeath.getString(R.string.lbl_at) + " " + lastVisit.getLocation()), false, lastVisit.getStartDate().minusDays(7).getMillis(), true, lastVisit.getStartDate());
        }
    }

    @Override
    public boolean allowInAppNotificationForVisitId(String visitId) {
        // Returns false only when an in-app notice was already shown this session for this same
        // visitId; any other id, or a fresh session, is allowed.
        if (isNotificationShownInActiveSession) {
            if (lastShownInAppNotificationVisitId != null && lastShownInAppNotificationVisitId.equals(visitId)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean allowStatusBarNotificationForVisitId(String visitId) {
        // The list lives in preferences, so a visit announced in the status bar stays blocked
        // across restarts until setupVisitAlarmsAsync or visitWasRemovedOrRescheduled clears it.
        return !PreferenceUtils.getVisitIdsListForWhichStatusBarNotificationWasShown().contains(visitId);
    }

    @Override
    public void inAppNotificationWasShownForVisitId(String visitId) {
        isNotificationShownInActiveSession = true;
        lastShownInAppNotificationVisitId = visitId;
    }

    @Override
    public void statusBarNotificationWasShownForVisitId(String visitId) {
        PreferenceUtils.addToVisitIdsListForWhichStatusBarNotificationWasShown(visitId);
    }

    @Override
    public void visitWasRemovedOrRescheduled(String visitId) {
        // visitId must be non-null because equals is called on it. Both memories are dropped so
        // that a moved or removed visit can be announced again.
        if (visitId.equals(lastShownInAppNotificationVisitId)) {
            lastShownInAppNotificationVisitId = null;
        }

        if (PreferenceUtils.getVisitIdsListForWhichStatusBarNotificationWasShown().contains(visitId)) {
            PreferenceUtils.removeFromVisitIdsListForWhichStatusBarNotificationWasShown(visitId);
        }
    }

    @Override
    public boolean patientHasPendingVisits(DateTime cutOffDate) {
        // Both bounds are UTC milliseconds; any confirmed, unexpired visit the DAO returns for
        // them makes the answer true.
        long maxDate = cutOffDate.withZone(DateTimeZone.UTC).getMillis();
        long currentDate = new DateTime(DateTimeZone.UTC).getMillis();

        int activeVisitsAfterCutoff = visitDAO.getConfirmedUnexpiredVisits(maxDate, currentDate).size();

        return activeVisitsAfterCutoff > 0;
    }

    @Override
    public DateTime getEndStudyDate() {
        // The DAO's last visit date is interpreted in UTC.
        return new DateTime(visitDAO.getLastVisitDate(), DateTimeZone.UTC);
    }
}
