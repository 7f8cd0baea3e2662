/*
 * Declares the contract for patient event tasks. Events are loaded through DataLoadListener
 * callbacks, read back by id, instance id or a time range, grouped as timed tasks with parent and
 * child lookups, and marked completed, incomplete or linked to questionnaire instances. Many
 * operations come as a blocking method paired with an RxJava Single or Completable variant. Both
 * handleTimedTasks overloads return a Completable, and the longer one takes a
 * QuestionnaireManager, which ties timed-task handling to questionnaire data.
 */
package com.fenvalia.centroshealth.api.service;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.Limitation;
import com.fenvalia.centroshealth.api.model.PatientEventNotification;
import com.fenvalia.centroshealth.api.model.Questionnaire;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.utils.CentrosError;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface EventManager {

    /**
     * User events and time-bound events have separate loaders, each reporting its own list type or
     * a CentrosError.
     */
    void fetchAndStoreUserEvents(DataLoadListener<List<EventTask>,CentrosError> callback);

    void fetchAndStoreTimeBoundEvents(DataLoadListener<List<TimeBoundEventTask>,CentrosError> callback);

    void removeAllEventsExceptPrivateDiary();

    void clearEventsLastSyncTime();

    boolean isEventsSyncTimeEmpty();

    // get data as observable
    Single<List<EventTask>> getUserDataForHistoryAsync();

    /**
     * The range is given as two long values rather than date objects, and
     * getPatientNotificationListFromDBAsync takes the same pair.
     */
    Single<List<EventTask>> getEventTaskListFromDBAsync(long startTime, long endTime);

    Single<List<PatientEventNotification>> getPatientNotificationListFromDBAsync(long startTime, long endTime);

    List<TimeBoundEventTask> getTimeBoundEventsForNow();

    EventTask getEventByInstanceId(String instanceId);

    Single<List<TimeBoundEventTask>> getTimeBoundEventsForNowAsync();

    // events not yet synced with the server
    Single<List<EventTask>> getEventTasksNotInSyncAsync();

    /**
     * Returns a plain int count without a Single wrapper, so callers get it synchronously.
     */
    int getEventTaskListCount();

    EventTask getEventById(String eventId);

    Single<List<EventTask>> getTimedTasks();

    /**
     * Three overloads share this name: one takes a single instance id, one takes a parent unique
     * id plus a parent id, and one takes a list of event ids.
     */
    List<EventTask> getTimedTaskChildren(String instanceId);

    EventTask getParentTimedTask(String eventId);

    void setupEventTimer();

    /**
     * This method reports through a Single of Boolean. recalculateTimedTasks below returns a
     * Completable that carries no value.
     */
    Single<Boolean> recalculateEventAlarms();

    Completable recalculateTimedTasks();

    /**
     * This overload needs only the timed event; the other also takes the questionnaire manager,
     * the questionnaire and a recalculating flag.
     */
    Completable handleTimedTasks(EventTask timedEvent);

    Completable handleTimedTasks(QuestionnaireManager questionnaireManager, EventTask taskDefinition, Questionnaire questionnaireResponse, boolean isRecalculating);


    List<EventTask> getTimedTaskChildren(String parentUniqueId, String parentId);

    /**
     * Takes the same Limitation as getCompletableTimedTaskChildren, which also leaves out the task
     * with the given taskId.
     */
    int getCompletedTimedTaskChildrenCount(String uniqueId, Limitation limitation);

    List<EventTask> getCompletableTimedTaskChildren(String taskId,
                                                    String studyEventId,
                                                    Limitation limitation);

    List<EventTask> getTimedTaskChildren(List<String> eventId);

    /**
     * Blocking form of updateEventAsCompletedAsync, which takes the same EventTask and emits an
     * EventTask through a Single.
     */
    void updateEventAsCompleted(EventTask event);

    Single<EventTask> updateEventAsCompletedAsync(EventTask event);

    void detachQuestionnaireFromEvent(String eventId);

    void updateEventAsIncomplete(String eventId);

    /**
     * Takes an EventTask like updateEventAsCompletedAsync but emits a Boolean instead of the
     * event.
     */
    Single<Boolean> markEventAsCompletedAsync(EventTask eventTask);

    /**
     * Blocking form of attachQuestionnaireToEventAsync, which takes the same two ids and emits a
     * Boolean.
     */
    void attachQuestionnaireToEvent(String eventUniqueId, String questionnaireInstanceId);

    Single<Boolean> attachQuestionnaireToEventAsync(String eventUniqueId, String questionnaireInstanceId);

    Single<Boolean> updateEditedDateAsync(String eventId, long dateTimeMilliseconds);

    /**
     * Takes the same four ids, in the same order, as getReferencedQuestionnaireInstanceId, plus
     * the referenced instance id as its last argument.
     */
    void saveReferencedQuestionnaireInstanceId(String patientId, String studyId, String questionnaireId, String eventId, String referencedInstanceId);

    String getReferencedQuestionnaireInstanceId(String patientId, String studyId, String questionnaireId, String eventId);

    boolean patientHasPendingTasks();

    Single<List<EventTask>> getPastComplianceEvents();
}
