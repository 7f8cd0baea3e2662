package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.utils.CentrosError;

import io.reactivex.Single;

import java.util.List;

import org.joda.time.DateTime;

/**
 * An interface that unites all the common logic inside the visit manager
 */
public interface VisitManager {

    // fetch all visits data from API
    void fetchVisitsData(DataLoadListener<List<VisitTask>, CentrosError> callback);

    // get list observable
    Single<List<VisitTask>> getVisitTaskListFromDBAsync();

    /**
     * With excludeCurrentVisits, only visits starting after now are returned; without it, visits
     * starting today or not yet ended are returned. Only stored visits starting at or after fromDate
     * (0 for no bound) are considered.
     */
    Single<List<VisitTask>> getFutureVisitTaskListFromDBAsync(boolean excludeCurrentVisits, long fromDate);

    Single<List<VisitTask>> getVisitTaskListFromDBAsync(long currentTime);

    VisitTask getVisitTaskById(String id);

    boolean patientHasPendingVisits(DateTime cutOffDate);

    DateTime getEndStudyDate();

    Single<Boolean> syncAllCalendarEventsAsync();

    // delete all local calendar events
    void deleteAllCalendarEvents();

    /**
     * The error type is Object, unlike the other listeners here, which use CentrosError.
     */
    void loadAllConfirmedVisits(DataLoadListener<List<VisitTask>,Object> callback);

    void updateConfirmationAppointment(VisitTask visitTask, DataLoadListener<VisitTask, CentrosError> listener);

    // once A/B notifications have fired, we'll keep track of it here
    void inAppNotificationWasShownForVisitId(String visitId);

    /**
     * In-app and status bar notifications are tracked separately per visit id; each has its own
     * shown and allow method.
     */
    void statusBarNotificationWasShownForVisitId(String visitId);

    // whether A/B notifications are allowed for the visit
    boolean allowInAppNotificationForVisitId(String visitId);

    boolean allowStatusBarNotificationForVisitId(String visitId);

    Single<Boolean> addNotificationForVisits(boolean shouldChangeStatusBar);

    void visitWasRemovedOrRescheduled(String id);

    Single<Boolean> setupVisitAlarmsAsync();

}
