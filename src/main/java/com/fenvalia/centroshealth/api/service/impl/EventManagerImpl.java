/*
 * Keeps a patient's event tasks on the device in step with the server and derives timed child
 * tasks from them. Regular and time-bound events are fetched through eventNetworkHandler callbacks
 * using a last-sync time held in preferences. processEvents and processTimeBoundEvents then pass
 * each response to eventDAO, wrapped in a listener that stores the new sync time on success and
 * clears it on failure. Timed-task work runs as Rx chains: timedTaskSearch finds the timed tasks,
 * eventTasksProvider generates or recalculates children, and the results are written to the
 * database, turned into notifications and alarms, and then uploaded. Most other methods are thin
 * eventDAO delegations, some moved onto schedulers through RxConcurrencyUtils, and each loaded
 * task gets its notifications attached.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.EventNotificationReceiver;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Limitation;
import com.fenvalia.centroshealth.api.model.PatientEventNotification;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.TasksResponse;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.api.model.TimeBoundEventsResponse;
import com.fenvalia.centroshealth.api.service.EventManager;
import com.fenvalia.centroshealth.api.service.QuestionnaireManager;
import com.fenvalia.centroshealth.api.service.dao.EventDAO;
import com.fenvalia.centroshealth.api.utils.UserUtilsKt;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.timedassessment.BadInputException;
import com.fenvalia.centroshealth.timedassessment.EventTasksProvider;
import com.fenvalia.centroshealth.timedassessment.EventTasksProviderImpl;
import com.fenvalia.centroshealth.timedassessment.IdGenerator;
import com.fenvalia.centroshealth.timedassessment.TimedTaskFinder;
import com.fenvalia.centroshealth.timedassessment.TimedTaskSearch;
import com.fenvalia.centroshealth.timedassessment.TimedTasksUtilsKt;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.PreferenceUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All persistent state goes through eventDAO and the sync-time preferences. eventTasksProvider and
 * timedTaskSearch are both handed this same instance, so generation, lookup and saving share one
 * DAO.
 */
public class EventManagerImpl implements EventManager {
    private final EventNetworkHandler eventNetworkHandler;
    private final EventDAO eventDAO;
    /**
     * Package-private, unlike the other fields, so other classes in this package can reach the
     * provider directly.
     */
    final EventTasksProvider eventTasksProvider;
    private final TimedTaskSearch timedTaskSearch;

    private static final Logger LOGGER = LoggerFactory.getLogger(EventManagerImpl.class);

    /**
     * The network handler and the DAO are both built from accessToken. The provider and the finder
     * receive this manager before the constructor has returned.
     */
    public EventManagerImpl(DatabaseHelper databaseHelper, String accessToken, Context context) {
        this.eventNetworkHandler = new EventNetworkHandler(accessToken, context);
        this.eventDAO = new EventDAOImpl(databaseHelper, accessToken);
        this.eventTasksProvider = new EventTasksProviderImpl(this, new IdGenerator());
        this.timedTaskSearch = new TimedTaskFinder(this);
    }

    @Override
    public void fetchAndStoreUserEvents(final DataLoadListener<List<EventTask>, CentrosError> listener) {
        // Resolved once before the request. The same value then decides between a full and an
        // incremental store in processEvents, and it is written back if the request fails.
        final String lastEventsSyncTime = getEventsSyncTime();

        LOGGER.debug("lastEventsSyncTime=" + lastEventsSyncTime);
        eventNetworkHandler.fetchUserTasks(lastEventsSyncTime, new DataLoadListener<TasksResponse, CentrosError>() {
            @Override
            public void onDataLoad(final TasksResponse tasksResponse) {
                logTasksResponse(tasksResponse);

                processEvents(tasksResponse, lastEventsSyncTime, listener);
                // Starts as soon as processEvents returns. Its success or failure is only logged
                // and never reaches the caller's listener. On site-based builds
                // recalculateTimedTasks completes at once.
                ApiManager.getInstance().getEventManager().recalculateTimedTasks()
                        .subscribe(
                                () -> LOGGER.debug("Complete recalculate generated timed tasks after fetch user events"),
                                error -> LOGGER.error("Fail recalculate generated timed tasks after fetch user events:{}", error.getMessage())
                        );
            }

            @Override
            public void onError(CentrosError error) {
                // Writes back the value used for the request. If getEventsSyncTime fell back to an
                // empty string, the stored time becomes empty as well, so the next fetch is a full
                // one.
                saveLastEventsSyncTime(lastEventsSyncTime);

                listener.onError(error);
            }
        });
    }

    @Override
    public Completable handleTimedTasks(QuestionnaireManager questionnaireManager,
                                        EventTask taskDefinition,
                                        Questionnaire questionnaireResponse,
                                        boolean isRecalculating
    ) {
        // Site-based non-admin users skip generation when a child timed task already exists.
        if (CentrosHealth.isSiteBased() && !CentrosHealth.isAdminUser()) {
            return timedTaskSearch.findTimedTasks(questionnaireResponse.getEntityId())
                    .flatMap(timedTasks -> {
                        // Generation runs only when timed tasks exist for the response entity and
                        // findChildTimedTask reports no existing child for the study event. If
                        // either check fails, an empty list goes on down the chain.
                        if (!timedTasks.isEmpty() && !timedTaskSearch.findChildTimedTask(taskDefinition.getStudyEventId(), questionnaireResponse)) {
                            // RxJava passes the retry count starting at 1, so retry < 2 allows one
                            // retry, two attempts in all. A BadInputException is never retried.
                            return eventTasksProvider.generateTasks(
                                            taskDefinition, timedTasks, questionnaireResponse,
                                            questionnaireManager, isRecalculating
                                    )
                                    .retry((retry, error) -> retry < 2 && !(error instanceof BadInputException));
                        } else {
                            return Single.just(new ArrayList<EventTask>());
                        }
                    })
                    .doOnError(error -> LOGGER.error(
                            "Timed assessment: "
                                    + error.getMessage()
                    ))
                    .onErrorReturnItem(Collections.emptyList())
                    .map(tasks -> {
                        // By this point any lookup or generation error has been logged and
                        // replaced by an empty list, so this step still runs.
                        // handleChildrenLimitation receives the list itself, and whatever it
                        // changes there is what gets saved; it is skipped while recalculating.
                        if (!isRecalculating) {
                            eventTasksProvider.handleChildrenLimitation(tasks, taskDefinition);
                        }
                        return tasks;
                    })
                    .flatMapCompletable(tasks -> {
                        logGeneratedTasks(tasks, false);
                        // Completes at once for an empty list. Save errors are logged and turned
                        // into completion.
                        return handleGeneratedTasks(tasks);
                    });

        } else {
            // Admin or non-site-based path. The pipeline is the same, but the only gate is whether
            // any timed tasks were found; an existing child does not stop generation here.
            return timedTaskSearch.findTimedTasks(questionnaireResponse.getEntityId())
                    .flatMap(timedTasks -> {
                        if (timedTasks.isEmpty()) {
                            return Single.just(new ArrayList<EventTask>());
                        } else {
                            return eventTasksProvider.generateTasks(
                                            taskDefinition, timedTasks, questionnaireResponse,
                                            questionnaireManager, isRecalculating
                                    )
                                    .retry((retry, error) -> retry < 2 && !(error instanceof BadInputException));
                        }

                    })
                    .doOnError(error -> LOGGER.error(
                            "Timed assessment: "
                                    + error.getMessage()
                    ))
                    .onErrorReturnItem(Collections.emptyList())
                    .map(tasks -> {
                        if (!isRecalculating) {
                            eventTasksProvider.handleChildrenLimitation(tasks, taskDefinition);
                        }
                        return tasks;
                    })
                    .flatMapCompletable(tasks -> {
                        logGeneratedTasks(tasks, false);
                        return handleGeneratedTasks(tasks);
                    });
        }
    }

    @Override
    public Completable handleTimedTasks(EventTask taskDefinition) {
        // Starts from an empty list that only handleChildrenLimitation can fill. If it stays
        // empty, handleGeneratedTasks completes without saving or uploading anything.
        List<EventTask> tasks = new ArrayList<>();
        eventTasksProvider.handleChildrenLimitation(tasks, taskDefinition);
        if (!tasks.isEmpty()) {
            logGeneratedTasks(tasks, false);
        }
        return handleGeneratedTasks(tasks);
    }

    @Override
    public int getCompletedTimedTaskChildrenCount(String definitionId, Limitation limitation) {
        List<EventTask> completedChildren;
        // For MONTHS, counting is limited to the limitation period that contains the current
        // device time. Every other time scale counts all completed children of the definition with
        // no date bounds.
        switch (limitation.getCompletePeriod().getTimeScale()) {
            case MONTHS: {
                DateTime now = DateTime.now();
                // Both bounds come from the same now, so the start and the end belong to one
                // period.
                long from = DateUtils.getLimitationPeriodStart(limitation, now).getMillis();
                long to = DateUtils.getLimitationPeriodEnd(limitation, now).getMillis();
                completedChildren = eventDAO.getCompletedTimedTaskChildren(definitionId, from, to);
                break;
            }
            default:
                completedChildren = eventDAO.getCompletedTimedTaskChildren(definitionId);
                break;
        }

        return completedChildren.size();
    }

    /**
     * The work runs when the Completable is subscribed, not when this method is called. Prototype
     * flags are applied to the events' notifications first, so the inserted notifications already
     * carry them.
     */
    public Completable processEventsNotifications(List<EventTask> events) {
        return Completable.defer(() -> Completable.fromAction(() -> {
            final List<PatientEventNotification> notificationsToClear = new ArrayList<>();
            final List<PatientEventNotification> notificationsToInsert = new ArrayList<>();

            processIsPrototypeFlagForTasksNotifications(events);
            for (EventTask event : events) {
                // Notifications of deleted events go to the clear list and all others to the
                // insert list. For example, a deleted event with 2 notifications and a live one
                // with 3 give a clear call with 2 and an insert call with 3.
                if (event.isDeleted()) {
                    notificationsToClear.addAll(event.getPatientEventNotifications());
                } else {
                    notificationsToInsert.addAll(event.getPatientEventNotifications());
                }
            }

            eventDAO.clearNotifications(notificationsToClear);
            eventDAO.bulkInsertModifiedPatientEventNotifications(notificationsToInsert);
            // Runs only after both writes have returned, as the last step of the action.
            eventDAO.setupEventAlarms(true);
        }));
    }

    /**
     * Unlike processEventsNotifications, there is no prototype step and no split on deletion.
     * Every event's notifications, including those of deleted tasks, go to a single bulk update.
     */
    private Completable processRecalculatedEventsNotifications(List<EventTask> events) {
        return Completable.defer(() -> Completable.fromAction(() -> {
            List<PatientEventNotification> eventNotifications = new ArrayList<>();
            for (EventTask event : events) {
                eventNotifications.addAll(event.getPatientEventNotifications());
            }
            eventDAO.bulkUpdateModifiedPatientEventNotifications(eventNotifications);
            eventDAO.setupEventAlarms(true);
        }));
    }

    public Completable uploadEventsToServer(List<EventTask> events) {
        // uploadTasksToServer is invoked only on subscription, and any exception it throws becomes
        // the Completable's error.
        return Completable.defer(() -> Completable.fromAction(() -> eventNetworkHandler.uploadTasksToServer(events)));
    }

    private Completable uploadRecalculatedEventsToServer(List<EventTask> events) {
        return Completable.defer(() -> Completable.fromAction(() -> eventNetworkHandler.uploadRecalculatedTasksToServer(events)));
    }

    @Override
    public Single<List<EventTask>> getTimedTasks() {
        return RxConcurrencyUtils.singleIoMain(() -> {
            // Each task's notifications are loaded with a separate DAO lookup, so the number of
            // queries grows with the number of timed tasks.
            List<EventTask> tasks = eventDAO.getTimedTasks();
            for (EventTask task : tasks) {
                task.setPatientEventNotifications(eventDAO.getPatientEventNotifications(task.getId()));
            }
            return tasks;
        });
    }

    @Override
    public List<EventTask> getTimedTaskChildren(String subjectId, String taskId) {
        // Same attach pattern as getTimedTasks, but run synchronously on the caller's thread.
        List<EventTask> tasks = eventDAO.getTimedTaskChildren(subjectId, taskId);
        for (EventTask task : tasks) {
            task.setPatientEventNotifications(eventDAO.getPatientEventNotifications(task.getId()));
        }
        return tasks;
    }

    @Override
    public List<EventTask> getTimedTaskChildren(String definitionId) {
        List<EventTask> tasks = eventDAO.getTimedTaskChildren(definitionId);
        for (EventTask task : tasks) {
            task.setPatientEventNotifications(eventDAO.getPatientEventNotifications(task.getId()));
        }
        return tasks;
    }

    @Override
    public List<EventTask> getTimedTaskChildren(List<String> definitionIds) {
        List<EventTask> tasks = eventDAO.getTimedTaskChildren(definitionIds);
        for (EventTask task : tasks) {
            task.setPatientEventNotifications(eventDAO.getPatientEventNotifications(task.getId()));
        }
        return tasks;
    }

    @Override
    public EventTask getParentTimedTask(String taskId) {
        return eventDAO.getParentTimedTask(taskId);
    }

    @Override
    public void fetchAndStoreTimeBoundEvents(final DataLoadListener<List<TimeBoundEventTask>, CentrosError> listener) {
        // Uses the same sync-time scheme as fetchAndStoreUserEvents but with its own stored value,
        // and starts no timed-task recalculation afterwards.
        final String lastEventsSyncTime = getTimeBoundEventsSyncTime();

        LOGGER.debug("lastTimeBoundEventsSyncTime=" + lastEventsSyncTime);
        eventNetworkHandler.fetchTimeBoundEvents(lastEventsSyncTime, new DataLoadListener<TimeBoundEventsResponse, CentrosError>() {
            @Override
            public void onDataLoad(final TimeBoundEventsResponse timeBoundEventsResponse) {
                logTimeBoundTasksResponse(timeBoundEventsResponse);

                processTimeBoundEvents(timeBoundEventsResponse, lastEventsSyncTime, listener);
            }

            @Override
            public void onError(CentrosError error) {
                // As with regular events, the value used for the request is written back, which
                // may be an empty string.
                saveLastTimeBoundEventsSyncTime(lastEventsSyncTime);

                listener.onError(error);
            }
        });
    }

    @Override
    public Single<Boolean> markEventAsCompletedAsync(EventTask eventTask) {
        // The emitted flag is whatever eventNetworkHandler.markEventAsCompleted returns. Local
        // storage is not touched here.
        return RxConcurrencyUtils.singleIoMain(() -> eventNetworkHandler.markEventAsCompleted(eventTask));
    }

    @Override
    public EventTask getEventById(String eventId) {
        return eventDAO.getEventById(eventId);
    }

    @Override
    public EventTask getEventByInstanceId(String instanceId) {
        return eventDAO.getEventByInstanceId(instanceId);
    }

    @Override
    public Single<List<EventTask>> getEventTasksNotInSyncAsync() {
        return RxConcurrencyUtils.singleIoMain(eventDAO::getEventTasksNotInSync);
    }

    @Override
    public Single<List<EventTask>> getEventTaskListFromDBAsync(long from, long to) {
        return RxConcurrencyUtils.singleIoMain(() -> eventDAO.getEventTaskListFromDB(from, to));
    }

    @Override
    public int getEventTaskListCount() {
        return eventDAO.getEventTaskListCount();
    }

    @Override
    public List<TimeBoundEventTask> getTimeBoundEventsForNow() {
        long currentDateTimeMillis = DateUtils.getCurrentMillisWithServerTimeZoneShift();
        return eventDAO.getTimeBoundEventsContainingDateTime(currentDateTimeMillis);
    }

    @Override
    public Single<List<TimeBoundEventTask>> getTimeBoundEventsForNowAsync() {
        return RxConcurrencyUtils.singleIoMain(this::getTimeBoundEventsForNow);
    }

    @Override
    public Single<List<EventTask>> getUserDataForHistoryAsync() {
        return RxConcurrencyUtils.singleIoMain(eventDAO::getUserDataForHistory);
    }

    @Override
    public void updateEventAsCompleted(EventTask eventTask) {
        eventDAO.updateEventAsCompleted(eventTask);
    }

    @Override
    public Single<EventTask> updateEventAsCompletedAsync(EventTask eventTask) {
        return RxConcurrencyUtils.singleIoMain(() -> {
                    // The event is read back after the update, so the emitted task is the stored
                    // row rather than the argument passed in.
                    eventDAO.updateEventAsCompleted(eventTask);
                    return eventDAO.getEventById(eventTask.getId());
                }
        );
    }

    @Override
    public void updateEventAsIncomplete(String eventId) {
        eventDAO.updateEventAsIncomplete(eventId);
    }

    @Override
    public void attachQuestionnaireToEvent(String eventId, String questionnaireInstanceId) {
        eventDAO.attachQuestionnaireInstance(eventId, questionnaireInstanceId);
    }

    @Override
    public Single<Boolean> attachQuestionnaireToEventAsync(String eventId, String instanceId) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            eventDAO.attachQuestionnaireInstance(eventId, instanceId);
            // Emits TRUE once the DAO call returns; an exception thrown by the DAO becomes an
            // error instead.
            return Boolean.TRUE;
        });
    }

    @Override
    public void detachQuestionnaireFromEvent(String eventId) {
        eventDAO.detachQuestionnaireInstance(eventId);
    }

    @Override
    public Single<List<EventTask>> getPastComplianceEvents() {
        long currentTimeMillis = DateUtils.getCurrentMillis();
        return getPastComplianceEvents(currentTimeMillis);
    }

    /**
     * Lets the caller fix the reference time. The no-argument overload passes
     * DateUtils.getCurrentMillis().
     */
    public Single<List<EventTask>> getPastComplianceEvents(long currentTimeMillis) {
        return RxConcurrencyUtils.singleIoMain(() -> eventDAO.getPastComplianceEvents(currentTimeMillis));
    }

    @Override
    public Single<Boolean> updateEditedDateAsync(String eventId, long editedDate) {
        return RxConcurrencyUtils.singleIoMain(() -> {
            eventDAO.updateEditedDate(eventId, editedDate);
            return Boolean.TRUE;
        });
    }

    @Override
    public void clearEventsLastSyncTime() {
        PreferenceUtils.clearEventsLastSyncTime();
    }

    @Override
    public boolean isEventsSyncTimeEmpty() {
        return PreferenceUtils.isEventsSyncTimeEmpty();
    }

    @Override
    public void removeAllEventsExceptPrivateDiary() {
        // Removal happens only if the sync time reads as empty after clearing. The next events
        // fetch then sees an empty sync time and does a full store.
        clearEventsLastSyncTime();
        if (isEventsSyncTimeEmpty()) {
            eventDAO.removeAllEventsExceptPrivateDiary();
        }
    }

    @Override
    public Single<List<PatientEventNotification>> getPatientNotificationListFromDBAsync(long from, long to) {
        return RxConcurrencyUtils.singleIoMain(() -> eventDAO.getPushNotificationListFromDB(from, to));
    }

    @Override
    public Single<Boolean> recalculateEventAlarms() {
        return RxConcurrencyUtils.singleIoMain(() -> {
            DateTime nowDate = DateUtils.getCurrentDeviceDateTime();
            // Now is converted to server representation, and the query covers the next three days,
            // the same span as the repeat interval in setupEventTimer.
            nowDate = DateUtils.convertToServerRepresentation(nowDate);

            List<PatientEventNotification> patientEventNotificationList =
                    eventDAO.getPushNotificationListFromDB(nowDate.getMillis(), nowDate.plusDays(3).getMillis());

            for (PatientEventNotification patientEventNotification : patientEventNotificationList) {
                long notificationTimeAndDate =
                        patientEventNotification.getLocalDateTime().toDateTime().getMillis();

                // Every notification in the window is switched off first, then re-armed only if
                // its time is still ahead of DateUtils.getCurrentMillis(). For example, one whose
                // time passed an hour ago stays off.
                AppUtils.setNotificationOff(patientEventNotification.getPatientEventId(), false);
                if (notificationTimeAndDate > DateUtils.getCurrentMillis()) {
                    AppUtils.setNotificationOn(
                            patientEventNotification.getPatientEventId(),
                            patientEventNotification.getId(),
                            patientEventNotification.getLocalPushNotificationMessage(),
                            patientEventNotification.isSendEvenIfCompleted(),
                            notificationTimeAndDate,
                            false,
                            patientEventNotification.getLocalDateTime().toDateTime());
                }
            }
            return true;
        });
    }

    @Override
    public Completable recalculateTimedTasks() {
        // Site-based builds skip recalculation entirely and report completion.
        if (CentrosHealth.isSiteBased()) {
            return Completable.complete();
        }

        // getIncompleteTimedTaskChildren runs while the chain is being built, on the calling
        // thread, not at subscription. Errors from recalculateTasks reach the subscriber, while
        // save errors are swallowed in handleRecalculatedTimedTasks.
        return eventTasksProvider.recalculateTasks(getIncompleteTimedTaskChildren())
                .flatMapCompletable(tasks -> {
                    logGeneratedTasks(tasks, true);
                    return handleRecalculatedTimedTasks(tasks);
                })
                .compose(RxConcurrencyUtils.applyCompletableIoMain());
    }

    public Completable saveGeneratedEvents(List<EventTask> tasks) {
        List<EventTask> newTasks;

        // Site-based non-admin users save all generated tasks regardless of user permissions.
        if (CentrosHealth.isSiteBased() && !CentrosHealth.isAdminUser()) {
            newTasks = new ArrayList<>(tasks);
        } else {
            // Other users store only the tasks that TimedTasksUtilsKt.filter keeps for the current
            // isUserClinRo value.
            newTasks = TimedTasksUtilsKt.filter(tasks, UserUtilsKt.isUserClinRo());
        }

        // Order is database insert, then notifications for the same stored list, then upload;
        // concatWith starts the upload only after both complete. The upload receives the
        // unfiltered tasks, so the server gets every generated task even when fewer were stored
        // locally.
        return saveEventsToDB(newTasks)
                .andThen(processEventsNotifications(newTasks))
                .concatWith(uploadEventsToServer(tasks));
    }

    private Completable saveRecalculatedTimedTasksEvents(List<EventTask> oldAndNewTasks) {
        // Recalculated lists are always filtered, with no site-based exception. The list can mix
        // tasks flagged deleted with new ones, and the server again receives the full unfiltered
        // list.
        List<EventTask> newTasks = TimedTasksUtilsKt.filter(oldAndNewTasks, UserUtilsKt.isUserClinRo());
        return saveEventsToDB(newTasks)
                .andThen(processRecalculatedEventsNotifications(newTasks))
                .concatWith(uploadRecalculatedEventsToServer(oldAndNewTasks));
    }

    @Override
    public void setupEventTimer() {
        final Context context = CentrosHealth.getAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The action and request code 0 identify the PendingIntent, so every call targets the same
        // alarm. Cancelling before setRepeating replaces any earlier schedule instead of adding a
        // second one.
        Intent eventRecalculateIntent = new Intent(context, EventNotificationReceiver.class);
        eventRecalculateIntent.setAction("com.fenvalia.centroshealth.intent.action.eventnotificationrecalculate");
        PendingIntent eventRecalculatePendingIntent = null;
        // From Android 12 (API S), a PendingIntent must declare its mutability, so FLAG_IMMUTABLE
        // is added there. FLAG_UPDATE_CURRENT reuses the existing PendingIntent if there is one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            eventRecalculatePendingIntent = PendingIntent.getBroadcast(context, 0, eventRecalculateIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            eventRecalculatePendingIntent = PendingIntent.getBroadcast(context, 0, eventRecalculateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The first delivery is due immediately, then every three days (INTERVAL_DAY * 3), and
        // RTC_WAKEUP wakes the device. If the alarm service is unavailable, nothing is scheduled.
        if (alarmManager != null) {
            alarmManager.cancel(eventRecalculatePendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY * 3, eventRecalculatePendingIntent);
        }
    }

    public Completable saveEventsToDB(List<EventTask> events) {
        // The bulk write runs only on subscription, so it happens in chain order in
        // saveGeneratedEvents.
        return Completable.defer(() -> Completable.fromAction(() -> eventDAO.bulkInsertEventsWithoutDelete(events)));
    }

    @Override
    public List<EventTask> getCompletableTimedTaskChildren(String taskId, String studyEventId, Limitation limitation) {
        // Unlike getCompletedTimedTaskChildrenCount, now is shifted to server representation here.
        // MONTHS queries from now to the end of the current limitation period; other scales pass
        // only now as the lower bound.
        DateTime now = DateUtils.convertToServerRepresentation(DateTime.now());
        List<EventTask> tasks;

        switch (limitation.getCompletePeriod().getTimeScale()) {
            case MONTHS: {
                BaseDateTime periodEnd = DateUtils.getLimitationPeriodEnd(limitation, now);
                tasks = eventDAO.getCompletableTimedTaskChildren(taskId,
                        studyEventId, now.getMillis(),
                        periodEnd.getMillis()
                );
                break;
            }
            default: {
                tasks = eventDAO.getCompletableTimedTaskChildren(taskId,
                        studyEventId, now.getMillis()
                );
                break;
            }

        }

        for (EventTask task : tasks) {
            task.setPatientEventNotifications(eventDAO.getPatientEventNotifications(task.getId()));
        }
        return tasks;
    }

    private boolean eventsPresentInDatabase() {
        // Used when resolving the sync time: an empty table forces a full fetch.
        return eventDAO.getEventTaskListCount() > 0;
    }

    private boolean timeBoundEventsPresentInDatabase() {
        return eventDAO.getTimeBoundEventTaskListCount() > 0;
    }

    private void logTasksResponse(TasksResponse response) {
        // "null" marks an absent list in the summary line, so it can be told apart from an empty
        // list, which logs 0.
        String removedTasks = "null";
        String newOrUpdatedTasks = "null";

        if (response.getRemovedTaskIds() != null) {
            removedTasks = String.valueOf(response.getRemovedTaskIds().size());
            LOGGER.debug("Tasks fetch, removed:{}", response.getRemovedTaskIds().toString());
        }
        if (response.getNewOrUpdatedTasks() != null) {
            newOrUpdatedTasks = String.valueOf(response.getNewOrUpdatedTasks().size());
            LOGGER.debug("Tasks fetch, newOrUpdated:{}", response.getNewOrUpdatedTasks().toString());
        }
        LOGGER.debug("Tasks fetch, removedTasks:{}, newOrUpdatedTasks:{}, requestDate:{}", removedTasks, newOrUpdatedTasks, response.getRequestDate());
    }

    private void logTimeBoundTasksResponse(TimeBoundEventsResponse response) {
        String removedEntitiesIds = "null";
        String newOrUpdatedEntities = "null";

        if (response.getRemovedEntitiesIds() != null) {
            removedEntitiesIds = String.valueOf(response.getRemovedEntitiesIds().size());
            LOGGER.debug("Timebound tasks fetch, removed:{}", response.getRemovedEntitiesIds().toString());
        }
        if (response.getNewOrUpdatedEntities() != null) {
            newOrUpdatedEntities = String.valueOf(response.getNewOrUpdatedEntities().size());
            LOGGER.debug("Timebound tasks fetch, newOrUpdated:{}", response.getNewOrUpdatedEntities().toString());
        }
        LOGGER.debug("Timebound tasks fetch, removedTasks:{}, newOrUpdatedTasks:{}, requestDate:{}",
                removedEntitiesIds,
                newOrUpdatedEntities,
                response.getRequestDate()
        );
    }

    private void processEvents(
            TasksResponse response, String lastEventsSyncTime,
            DataLoadListener<List<EventTask>, CentrosError> listener) {
        // Wraps the caller's listener so the sync time is updated before the caller is told.
        // Success stores the server's request date as the next sync time; failure clears it so the
        // next fetch is full.
        DataLoadListener<List<EventTask>, CentrosError> dataLoadListener = new DataLoadListener<List<EventTask>, CentrosError>() {
            @Override
            public void onDataLoad(List<EventTask> data) {
                saveLastEventsSyncTime(response.getRequestDate());
                listener.onDataLoad(data);
            }

            @Override
            public void onError(CentrosError error) {
                saveLastEventsSyncTime("");
                listener.onError(error);
                LOGGER.info("Could not save user event tasks to database");
            }
        };

        List<EventTask> newOrUpdatedTasks = response.getNewOrUpdatedTasks();
        // Prototype flags are set on the incoming tasks before the DAO stores them; a null list is
        // skipped by that method.
        processIsPrototypeFlagForTasksNotifications(newOrUpdatedTasks);

        // An empty sync time means a full store through processLocalEvents, and removed ids are
        // not passed. Otherwise the removed ids and the changed tasks are applied as a delta.
        if (TextUtils.isEmpty(lastEventsSyncTime)) {
            eventDAO.processLocalEvents(dataLoadListener, newOrUpdatedTasks, true);
        } else {
            eventDAO.processModifiedLocalEvents(dataLoadListener, response.getRemovedTaskIds(), newOrUpdatedTasks);
        }
    }

    private void saveLastEventsSyncTime(String date) {
        PreferenceUtils.setLastEventsSyncTime(date);
    }

    private String getEventsSyncTime() {
        // length() is called on the stored value, so PreferenceUtils must return a non-null string
        // here.
        String lastEventsSyncTime = PreferenceUtils.getLastEventsSyncTime();

        // The stored sync time is used only if a stored event starts after it; otherwise a full fetch is done.
        if (eventsPresentInDatabase() && lastEventsSyncTime.length() > 0
                && isAnyEventAfterSyncTime(lastEventsSyncTime)) {
            return lastEventsSyncTime;
        } else {
            return "";
        }
    }

    private boolean isAnyEventAfterSyncTime(String syncTime) {
        DateTime syncTimeDate;
        // parseFormats is given two accepted layouts. isAfter is strict, so an event starting
        // exactly at the sync time does not count. The loop reads every stored event and stops at
        // the first match.
        syncTimeDate = DateUtils.parseFormats(syncTime, "yyyy-MM-dd,HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSZ");
        List<EventTask> eventTaskList = eventDAO.getEventTaskListFromDB();
        for (EventTask eventTask : eventTaskList) {
            if (eventTask.getStartDateTime().isAfter(syncTimeDate)) {
                return true;
            }
        }

        return false;
    }

    private String getTimeBoundEventsSyncTime() {
        String lastEventsSyncTime = PreferenceUtils.getLastTimeBoundEventsSyncTime();

        // The stored sync time is used only if a stored event starts after it; otherwise a full fetch is done.
        if (timeBoundEventsPresentInDatabase() && lastEventsSyncTime.length() > 0
                && isAnyTimeBoundEventAfterSyncTime(lastEventsSyncTime)) {
            return lastEventsSyncTime;
        } else {
            return "";
        }
    }

    private boolean isAnyTimeBoundEventAfterSyncTime(String syncTime) {
        DateTime syncTimeDate;
        syncTimeDate = DateUtils.parseFormats(syncTime, "yyyy-MM-dd,HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss.SSZ");
        // Same check as for regular events, over all stored time-bound events.
        List<TimeBoundEventTask> timeBoundEventTasks = eventDAO.getAllTimeBoundEvents();
        for (TimeBoundEventTask timeBoundEventTask : timeBoundEventTasks) {
            if (timeBoundEventTask.getStartDateTime().isAfter(syncTimeDate)) {
                return true;
            }
        }

        return false;
    }

    private void processTimeBoundEvents(TimeBoundEventsResponse response, String lastEventsSyncTime,
                                        DataLoadListener<List<TimeBoundEventTask>, CentrosError> listener) {
        DataLoadListener<List<TimeBoundEventTask>, CentrosError> dataLoadListener = new DataLoadListener<List<TimeBoundEventTask>, CentrosError>() {
            @Override
            public void onDataLoad(List<TimeBoundEventTask> data) {
                saveLastTimeBoundEventsSyncTime(response.getRequestDate());
                listener.onDataLoad(data);
            }

            @Override
            public void onError(CentrosError error) {
                LOGGER.debug("Could not save user time bound event tasks to database");
                saveLastTimeBoundEventsSyncTime("");
                listener.onError(error);
            }
        };

        // Same split as processEvents: a full save for an empty sync time, otherwise removals plus
        // changed entities.
        if (TextUtils.isEmpty(lastEventsSyncTime)) {
            eventDAO.saveTimeBoundEvents(dataLoadListener, response.getNewOrUpdatedEntities());
        } else {
            eventDAO.saveModifiedTimeBoundEvents(dataLoadListener, response.getRemovedEntitiesIds(), response.getNewOrUpdatedEntities());
        }
    }

    private void saveLastTimeBoundEventsSyncTime(String date) {
        PreferenceUtils.setLastTimeBoundEventsSyncTime(date);
    }

    private List<EventTask> getIncompleteTimedTaskChildren() {
        // Feeds recalculateTimedTasks. Notifications are attached so the provider receives each
        // child together with its current notifications.
        List<EventTask> tasks = eventDAO.getIncompleteTimedTaskChildren();
        for (EventTask task : tasks) {
            task.setPatientEventNotifications(eventDAO.getPatientEventNotifications(task.getId()));
        }
        return tasks;
    }

    private void logGeneratedTasks(List<EventTask> tasks, boolean isRecalculating) {
        if (tasks.isEmpty()) {
            LOGGER.info(isRecalculating ? "List of task for recalculating is empty." : "no child tasks were generated");
        } else {
            if (isRecalculating) {
                // During recalculation, tasks flagged deleted are split from the rest only for the
                // debug log. For example, five tasks with two deleted log three new and two old.
                List<EventTask> deletedTasks = new ArrayList<>();
                List<EventTask> newTasks = new ArrayList<>();

                for (EventTask task : tasks) {
                    if (task.isDeleted()) {
                        deletedTasks.add(task);
                    } else {
                        newTasks.add(task);
                    }
                }
                LOGGER.debug("Recalculated newTasksList:{} and oldTasksList:{}", newTasks, deletedTasks);
            } else {
                LOGGER.info(tasks.size() + " child tasks were generated");
            }
        }
    }

    private Completable handleGeneratedTasks(List<EventTask> tasks) {
        // An empty list completes without touching storage or the server. Otherwise save errors
        // are logged and turned into completion, so the caller sees the same result either way.
        if (tasks.isEmpty()) {
            return Completable.complete();
        } else {
            return saveGeneratedEvents(tasks)
                    .doOnComplete(() -> LOGGER.info("Child tasks were successfully saved"))
                    .doOnError(error -> LOGGER.error("Error occurred during child task save: " + error.getMessage()))
                    .onErrorComplete();
        }
    }

    private Completable handleRecalculatedTimedTasks(List<EventTask> oldAndNewTasks) {
        if (oldAndNewTasks.isEmpty()) {
            return Completable.complete();
        } else {
            return saveRecalculatedTimedTasksEvents(oldAndNewTasks)
                    .doOnComplete(() -> LOGGER.info("Recalculated Child tasks were successfully saved"))
                    .doOnError(error -> LOGGER.error("Error occurred during recalculated child task save: " + error.getMessage()))
                    .onErrorComplete();
        }
    }

    @Override
    public boolean patientHasPendingTasks() {
        // Short-circuits: the study-wide check runs only when nothing is incomplete today.
        return patientHasIncompleteTasksForToday() || patientHasIncompleteTasksForStudy();
    }

    private boolean patientHasIncompleteTasksForToday() {
        DateTime now = new DateTime();
        // millisOfDay min and max give the first and last millisecond of the device's current day,
        // 00:00:00.000 and 23:59:59.999. Each is then shifted to server representation before the
        // query.
        DateTime minDateTime = now.millisOfDay().withMinimumValue();
        DateTime maxDateTime = now.millisOfDay().withMaximumValue();

        long beginningOfCurrentDay = DateUtils.convertToServerRepresentation(minDateTime).getMillis();
        long endOfCurrentDay = DateUtils.convertToServerRepresentation(maxDateTime).getMillis();

        List<EventTask> events = eventDAO.getIncompleteTasks(beginningOfCurrentDay, endOfCurrentDay);

        return events.size() > 0;
    }

    private boolean patientHasIncompleteTasksForStudy() {
        DateTime dateTimeNow = DateUtils.convertToServerRepresentation(new DateTime());
        // A single lower bound at the current server-represented time.
        List<EventTask> events = eventDAO.getIncompleteTasks(dateTimeNow.getMillis());

        return events.size() > 0;
    }

    public void processIsPrototypeFlagForTasksNotifications(List<EventTask> newOrUpdatedTasks) {
        // A null list is a no-op. Only root timed tasks, with event type "timedTask" and no parent
        // timed task id, get their notifications flagged as prototypes, in place on the passed
        // objects. Children and other event types are left unchanged.
        if (newOrUpdatedTasks != null) {
            for (EventTask task : newOrUpdatedTasks) {
                if (task.getEventType().equals("timedTask")
                        && task.getParentTimedTaskId() == null) {
                    for (PatientEventNotification notification : task.getPatientEventNotifications()) {
                        notification.setPrototype(true);
                    }
                }
            }
        }
    }

    @Override
    public void saveReferencedQuestionnaireInstanceId(
            String patientId,
            String studyId,
            String questionnaireId,
            String eventId,
            String referencedInstanceId
    ) {
        // Keyed by patient, study, questionnaire and event; getReferencedQuestionnaireInstanceId
        // reads it back with the same four values.
        eventDAO.saveReferencedQuestionnaireInstanceId(
                patientId, studyId, questionnaireId, eventId, referencedInstanceId
        );
    }

    @Override
    public String getReferencedQuestionnaireInstanceId(
            String patientId,
            String studyId,
            String questionnaireId,
            String eventId
    ) {
        return eventDAO.getReferencedQuestionnaireInstanceId(
                patientId, studyId, questionnaireId, eventId
        );
    }
}
