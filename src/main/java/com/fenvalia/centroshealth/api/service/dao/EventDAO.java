/*
 * Contract for event task storage: reading tasks by id, instance id, time range or completion
 * state, recording completion and edit dates, linking questionnaire instances to events, and
 * handling timed tasks with their children, time-bound events and patient event notifications.
 * Several save and process methods return void and take a DataLoadListener typed with a result
 * list and CentrosError, so their results arrive through the listener.
 */
package com.fenvalia.centroshealth.api.service.dao;

import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.PatientEventNotification;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.utils.CentrosError;

import java.util.List;

public interface EventDAO {
    /**
     * An event-manager method of the same name is what BaseDAO's new-version and MADR clearing
     * routines call.
     */
    void removeAllEventsExceptPrivateDiary();
    EventTask getEventById(String eventId);
    void updateEventAsCompleted(EventTask eventTask);
    void updateEventAsIncomplete(String eventId);
    List<EventTask> getEventTasksNotInSync();
    List<EventTask> getUserDataForHistory();
    /**
     * One overload returns the incomplete tasks that can still be done at millis; the other
     * returns those whose start time lies between fromMillis and toMillis.
     */
    List<EventTask> getIncompleteTasks(long millis);
    List<EventTask> getIncompleteTasks(long fromMillis, long toMillis);
    List<EventTask> getEventTaskListFromDB();
    void bulkInsertEventsWithoutDelete(List<EventTask> list);
    /**
     * Takes a list of strings alongside the local events, while processLocalEvents takes the
     * server list and an isForSync flag; both report through the listener.
     */
    void processModifiedLocalEvents(DataLoadListener<List<EventTask>, CentrosError> listener, List<String> list,  List<EventTask> localEvents);
    void processLocalEvents(DataLoadListener<List<EventTask>, CentrosError> listener, List<EventTask> serverList, boolean isForSync);
    EventTask getEventByInstanceId(String instanceId);
    void detachQuestionnaireInstance(String eventId);
    void attachQuestionnaireInstance(String eventId, String questionnaireInstanceId);
    void clearNotifications(List<PatientEventNotification> nonNullPatientEventNotifications);
    void bulkInsertModifiedPatientEventNotifications(List<PatientEventNotification> nonNullPatientEventNotifications);
    void bulkUpdateModifiedPatientEventNotifications(List<PatientEventNotification> eventNotificationList);
    List<EventTask> getEventTaskListFromDB(long startDate, long endDate);
    void updateEditedDate(String eventId, long editedDate);
    /**
     * The two overloads differ only in the extra startTime bound; the plain getTimedTaskChildren
     * overloads take one parent id, a list of parent ids, or a parent id with an event id.
     */
    List<EventTask> getCompletableTimedTaskChildren(String parentTaskID, String eventId, long endTime);
    List<EventTask> getCompletableTimedTaskChildren(String parentTaskID, String eventId, long startTime, long endTime);
    /**
     * Stores the referenced instance id under the same four ids that
     * getReferencedQuestionnaireInstanceId reads it back with.
     */
    void saveReferencedQuestionnaireInstanceId(String patientId, String studyId, String questionnaireId, String eventId, String referencedInstanceId);
    List<PatientEventNotification> getPushNotificationListFromDB(long start, long end);
    /**
     * All four arguments are ids that together select the row.
     */
    String getReferencedQuestionnaireInstanceId(String patientId, String studyId, String questionnaireId, String eventId);
    List<EventTask> getTimedTasks();
    List<EventTask> getTimedTaskChildren(String parentTaskID);
    List<EventTask> getTimedTaskChildren(List<String> parentTaskIDList);
    List<EventTask> getCompletedTimedTaskChildren(String parentTaskID);
    int getTimeBoundEventTaskListCount();
    int getEventTaskListCount();
    EventTask getParentTimedTask(String timedTaskId);
    /**
     * Takes only the server list, while saveModifiedTimeBoundEvents also takes a list of strings;
     * both return results through the listener.
     */
    void saveTimeBoundEvents(DataLoadListener< List<TimeBoundEventTask>, CentrosError> listener, List<TimeBoundEventTask> serverList);
    void saveModifiedTimeBoundEvents(DataLoadListener< List<TimeBoundEventTask>, CentrosError> listener, List<String> storedList, List<TimeBoundEventTask> serverList);
    List<TimeBoundEventTask> getAllTimeBoundEvents();
    List<TimeBoundEventTask> getTimeBoundEventsContainingDateTime(long time);
    /**
     * Takes only a forceReschedule flag, with no task list.
     */
    void setupEventAlarms(boolean forceReschedule);
    List<EventTask> getIncompleteTimedTaskChildren();
    List<EventTask> getTimedTaskChildren(String parentTaskId,String eventId);
    List<PatientEventNotification> getPatientEventNotifications(String taskId);
    List<EventTask> getPastComplianceEvents(long fromDate);
    List<EventTask> getCompletedTimedTaskChildren(String parentTaskID, long eventStartTime, long eventEndTime);
}
