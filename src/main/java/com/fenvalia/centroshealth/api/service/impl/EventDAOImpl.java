/*
 * Stores and reads study events, their push-notification rows, time-bound events and referenced
 * questionnaire instance ids in the local encrypted SQLite database, on top of the query, update,
 * delete and bulkInsert helpers of BaseDAO. Full and incremental server syncs replace or patch
 * event rows, rebuild their notification rows and alarms, and then replay completions still
 * waiting in the offline request queue so that local progress is not lost. Most readers return an
 * empty list or null when mOpenHelper is null. Rows flagged isDeleted are skipped by most event
 * queries, and parent timed tasks (eventType 'timedTask' with a null parentTimedTaskId) are kept
 * out of the task lists.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.listener.DataLoadListener;
import com.fenvalia.centroshealth.api.model.EventTask;
import com.fenvalia.centroshealth.api.model.PatientEventNotification;
import com.fenvalia.centroshealth.api.model.QuestionnaireInstance;
import com.fenvalia.centroshealth.api.model.TimeBoundEventTask;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.EventDAO;
import com.fenvalia.centroshealth.enums.EventStatusEnum;
import com.fenvalia.centroshealth.projectcore.RxConcurrencyUtils;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CentrosError;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.volley.OfflineRequest;
import com.fenvalia.centroshealth.volley.QuestionnaireTransaction;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.collections.CollectionsKt;

import net.sqlcipher.DatabaseUtils;
import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteConstraintException;
import net.sqlcipher.database.SQLiteDatabase;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDAOImpl extends BaseDAO implements EventDAO {

	private static final Logger LOGGER = LoggerFactory.getLogger(EventDAOImpl.class);

	/**
	 * Package-private, so instances are built only from code in this package.
	 */
	EventDAOImpl(DatabaseHelper openHelper, String databaseName) {
		super(openHelper, databaseName);
	}

	/**
	 * Returns the path segment after "/patientStudyEvents", or null when no slash follows it. For
	 * example, "/patientStudyEvents/abc/x" gives start at 'p', startIndex at the slash before
	 * "abc" and endIndex at the slash after it, so the result is "abc". "/patientStudyEvents/abc"
	 * gives null. If the marker is absent, indexOf gives -1, start becomes 0, and the first
	 * segment is returned: "/a/b" gives "a".
	 */
	public static String getEventIdFromUrl(String url) {
		int start = url.indexOf("/patientStudyEvents") + 1;
		int startIndex = url.indexOf("/", start);

		int endIndex =  url.indexOf("/", startIndex + 1);

		if (startIndex != -1 && endIndex != -1) {
			return url.substring(startIndex + 1, endIndex);
		}

		return null;
	}

	// Doubles single quotes so the value can be embedded in a quoted SQL literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Cancels the alarm of every stored push notification of type 'push' that is not a prototype.
	 * The list comes from the no-bound overload of getPushNotificationListFromDB.
	 */
	public void clearLocalNotifications() {
		List<PatientEventNotification> pushNotificationList = getPushNotificationListFromDB();
		clearLocalNotifications(pushNotificationList);
	}

	/**
	 * Accepts a null or empty list, which may come from getPushNotificationListFromDB when
	 * mOpenHelper is null, and skips null entries. Only the alarms are cancelled here; the rows
	 * stay in the table.
	 */
	public void clearLocalNotifications(List<PatientEventNotification> pushNotificationList) {
		if(pushNotificationList != null && !pushNotificationList.isEmpty()) {

			for (PatientEventNotification eventNotification : pushNotificationList) {
				if(eventNotification != null) {
					AppUtils.setNotificationOff(eventNotification.getPatientEventId(), false);
				}
			}
		}

	}
	
	/**
	 * Empties the eventPushNotifications table. Passing a null where clause to delete removes
	 * every row.
	 */
	public void clearPushNotificationTable() {
		delete("eventPushNotifications", null, null);
	}
	
	/**
	 * Deletes each notification row by its own id. All the deletes share one helper transaction:
	 * setTransactionSuccessful is reached only after every delete returns, and endTransaction runs
	 * in finally either way.
	 */
	public void deletePushNotifications(List <PatientEventNotification> patientEventNotifications) {
		try {
			mOpenHelper.beginTransaction();
			
			for (PatientEventNotification patientEventNotification : patientEventNotifications) {
				delete("eventPushNotifications",
						"_id =? ",
						new String[] { patientEventNotification.getId() });
			}

			mOpenHelper.setTransactionSuccessful();
		} finally {
			mOpenHelper.endTransaction();
		}
	}

	@Override
	public EventTask getEventById(String eventId) {
		AtomicReference<EventTask> event = new AtomicReference<>(null);
		if (mOpenHelper == null) {
			return null;
		}

		Cursor cursor = query("events",
				null,
				"_id =?  AND isDeleted = 0",
				new String[] { eventId }, null, null);
		CursorUtils.processFirstRow(cursor, () -> event.set(new EventTask(cursor)));
		return event.get();
	}

	/**
	 * Notification rows are looked up with the event id, so the returned event carries exactly the
	 * rows that getPatientEventNotifications finds for that id. deleteEvent relies on this.
	 */
	public EventTask getEventWithNotificationsById(String eventId) {
		EventTask eventTask = getEventById(eventId);
		if (eventTask != null) {
			eventTask.setPatientEventNotifications(getPatientEventNotifications(eventId));
		}
		return eventTask;
	}

	@Override
	public EventTask getEventByInstanceId(String questionnaireInstanceId) {
		AtomicReference<EventTask> event = new AtomicReference<>(null);
		if (mOpenHelper == null) {
			return event.get();
		}

		Cursor cursor = query("events",
				null,
				"questionnaireInstanceId =?  AND isDeleted = 0",
				new String[] { questionnaireInstanceId }, null, null);
		CursorUtils.processFirstRow(cursor, () -> event.set(new EventTask(cursor)));
		return event.get();
	}

	@Override
	public List<PatientEventNotification> getPatientEventNotifications(String patientEventId) {
		List<PatientEventNotification> notifications = new ArrayList<>();

		if (mOpenHelper == null) {
			return notifications;
		}

		Cursor cursor = query("eventPushNotifications", null,
				"_id =? ",
				new String[] { patientEventId }, null, null);
		CursorUtils.processAllRows(cursor, () -> {
			PatientEventNotification notification = new PatientEventNotification(cursor);
			notifications.add(notification);
		});
		return notifications;
	}

	@Override
	public List<EventTask> getEventTaskListFromDB() {
		List<EventTask> eventTaskList = new ArrayList<>();
		if (mOpenHelper == null) {
			return eventTaskList;
		}
		eventTaskList = getEventsFromCursor(getEventTaskListCursor());
		return eventTaskList;
	}

	@Override
	public List<EventTask> getEventTaskListFromDB(long startDateTime, long endDateTime) {
		List<EventTask> eventTaskList = new ArrayList<>();
		if (mOpenHelper == null) {
			return eventTaskList;
		}
		eventTaskList = getEventsFromCursor(getEventTaskListCursor(startDateTime, endDateTime));

		return eventTaskList;
	}

	@Override
	public List<EventTask> getTimedTasks() {
		List<EventTask> eventTaskList = new ArrayList<>();
		if (mOpenHelper == null) {
			return eventTaskList;
		}
		eventTaskList = getEventsFromCursor(rawQuery("Select * from events where eventType = 'timedTask' AND parentTimedTaskId IS null AND isDeleted = 0"));

		return eventTaskList;
	}

	@Override
	public List<EventTask> getTimedTaskChildren(String parentEventTaskId, String timedTaskId) {
		List<EventTask> eventTaskChildrenList = new ArrayList<>();
		if (mOpenHelper == null) {
			return eventTaskChildrenList;
		}
		eventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"studyEventId = '" + escapeSql(parentEventTaskId) + "' AND " +
				"referencedQuestionnaireInstanceId = '" + escapeSql(timedTaskId) + "' AND isDeleted = 0"));

		return eventTaskChildrenList;
	}

	@Override
	public List<EventTask> getTimedTaskChildren(String timedTaskId) {
		List<EventTask> eventTaskChildrenList = new ArrayList<>();
		if (mOpenHelper == null) {
			return eventTaskChildrenList;
		}
		eventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"referencedQuestionnaireInstanceId = '" + escapeSql(timedTaskId) + "' AND isDeleted = 0"));

		return eventTaskChildrenList;
	}

	/**
	 * Completed children of every timed task under the given study event. A bare isComplete in the
	 * where clause keeps rows whose flag is non-zero.
	 */
	@Override
	public List<EventTask> getCompletedTimedTaskChildren(String parentEventTaskId) {
		List<EventTask> completedEventTaskChildrenList = new ArrayList<>();
		if (mOpenHelper == null) {
			return completedEventTaskChildrenList;
		}
		completedEventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"isDeleted = 0 AND " +
				"isComplete AND " +
				"studyEventId = '" + escapeSql(parentEventTaskId) + "' AND " +
				"parentTimedTaskId IS NOT null AND " +
				"eventType = 'timedTask'"));

		return completedEventTaskChildrenList;
	}

	@Override
	public List<EventTask> getCompletedTimedTaskChildren(String parentEventTaskId, long startDateTime, long timeWindowMillis) {
		List<EventTask> completedEventTaskChildrenList = new ArrayList<>();
		if (mOpenHelper == null) {
			return completedEventTaskChildrenList;
		}
		completedEventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"isDeleted = 0 AND " +
				"isComplete AND " +
				"studyEventId = '" + escapeSql(parentEventTaskId) + "' AND " +
				"parentTimedTaskId IS NOT null AND " +
				"eventType = 'timedTask'" + " AND " +
				"completedDate >= " + startDateTime + " AND " +
				"completedDate <= " + timeWindowMillis));


		return completedEventTaskChildrenList;
	}

	@Override
	public List<EventTask> getCompletableTimedTaskChildren(String parentTimedTaskId, String parentEventTaskId, long currentDateTimeValue) {
		List<EventTask> completableEventTaskChildrenList = new ArrayList<>();
		if (mOpenHelper == null) {
			return completableEventTaskChildrenList;
		}
		completableEventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"isDeleted = 0 AND NOT " +
				"isComplete AND " +
				"studyEventId = '" + escapeSql(parentEventTaskId) + "' AND " +
				"parentTimedTaskId IS NOT null AND " +
				"eventType = 'timedTask' AND " +
				"_id != '" + escapeSql(parentTimedTaskId) + "' AND " +
				"(expirationDateTime IS NULL OR expirationDateTime >= " + currentDateTimeValue + " OR allowLateCompletion)"));

		return completableEventTaskChildrenList;
	}

	@Override
	public List<EventTask> getCompletableTimedTaskChildren(String parentTimedTaskId, String parentEventTaskId, long currentDateTimeValue, long timeWindowMillis) {
		List<EventTask> completableEventTaskChildrenList = new ArrayList<>();
		if (mOpenHelper == null) {
			return completableEventTaskChildrenList;
		}
		completableEventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"isDeleted = 0 AND NOT " +
				"isComplete AND " +
				"studyEventId = '" + escapeSql(parentEventTaskId) + "' AND " +
				"parentTimedTaskId IS NOT null AND " +
				"eventType = 'timedTask' AND " +
				"_id != '" + escapeSql(parentTimedTaskId) + "' AND " +
				"CASE WHEN startDateTime > " + timeWindowMillis + " THEN " +
					"allowEarlyCompletion" +
				" ELSE " +
					"expirationDateTime IS NULL OR expirationDateTime >= " + currentDateTimeValue + " OR allowLateCompletion" +
				" END"));

		return completableEventTaskChildrenList;
	}

	@Override
	public List<EventTask> getIncompleteTimedTaskChildren() {
		List<EventTask> requiredCompletableEventTaskChildrenList = new ArrayList<>();

		if (mOpenHelper == null) {
			return requiredCompletableEventTaskChildrenList;
		}
		requiredCompletableEventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"isDeleted = 0 AND NOT " +
				"isComplete AND " +
				"parentTimedTaskId IS NOT null AND " +
				"eventType = 'timedTask'"));
		return requiredCompletableEventTaskChildrenList;
	}

	@Override
	public EventTask getParentTimedTask(String parentEventTaskId) {
		if (mOpenHelper == null) {
			return null;
		}
		AtomicReference<EventTask> parentTimedTask = new AtomicReference<>(null);
		Cursor cursor = rawQuery("Select * from events where " +
				"parentTimedTaskId IS null AND " +
				"studyEventId = '" + escapeSql(parentEventTaskId) + "' AND " +
				"isDeleted = 0 AND " +
				"eventType = 'timedTask'");
		CursorUtils.processFirstRow(cursor, () -> parentTimedTask.set(new EventTask(cursor)));
		return parentTimedTask.get();
	}

	@Override
	public List<EventTask> getTimedTaskChildren(List<String> timedTaskQuestionnaireIdList) {
		List<EventTask> eventTaskChildrenList = new ArrayList<>();
		if (mOpenHelper == null) {
			return eventTaskChildrenList;
		}

		eventTaskChildrenList = getEventsFromCursor(rawQuery("Select * from events where " +
				"parentTimedTaskId IS NOT null AND " +
				"questionnaireId IN " +
				CollectionsKt.joinToString(timedTaskQuestionnaireIdList, ",", "(", ")", -1, "", item ->  "'" + escapeSql(item) + "'") + " AND " +
				"isDeleted = 0"));

		return eventTaskChildrenList;
	}

	@Override
	public List<TimeBoundEventTask> getTimeBoundEventsContainingDateTime(long now) {
		List<TimeBoundEventTask> eventTaskList = new ArrayList<>();
		String nowString = String.valueOf(now);
		if (mOpenHelper != null) {
			eventTaskList.addAll(getTimeBoundEventsFromCursor(query("timeBoundEvents",
					null,
					String.format("%s <= ? AND (%s IS NULL OR %s >= ?)",
							"startDateTime",
							"expirationDateTime",
							"expirationDateTime"),
					new String[] { nowString, nowString },
					null,
					"startDateTime DESC" )));
		}

		return eventTaskList;
	}

	private List<TimeBoundEventTask> getTimeBoundEventsFromCursor(Cursor eventTaskListCursor) {
		List<TimeBoundEventTask> timeBoundEventTaskList = new ArrayList<>();
		CursorUtils.processAllRows(eventTaskListCursor, () -> {
			TimeBoundEventTask eventTask = new TimeBoundEventTask(eventTaskListCursor);
			timeBoundEventTaskList.add(eventTask);
		});
		return timeBoundEventTaskList;
	}

	@Override
	public int getEventTaskListCount() {
		if (mOpenHelper == null) {
			return 0;
		}
		Cursor cursor = rawQuery("Select * from events where isDeleted = 0 AND (eventType != 'timedTask' OR parentTimedTaskId IS NOT null)");
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	@Override
	public int getTimeBoundEventTaskListCount() {
		if (mOpenHelper == null) {
			return 0;
		}
		// Counts every row in timeBoundEvents, with no date filter.
		return (int) DatabaseUtils.queryNumEntries(getDatabase(), "timeBoundEvents");
	}

	private Cursor getEventTaskListCursor() {
		return query("events", null,
				"(eventType = 'task' OR parentTimedTaskId IS NOT null) AND isDeleted = 0",
				null,
				null,
				"startDateTime");
	}

	/**
	 * The patientId argument is read from the current user in the event change manager's state
	 * each time this runs.
	 */
	private  Cursor getEventTaskListCursor(long startDateTime, long endDateTime) {
		return query("events",
				null,
				String.format("%s >= ? AND %s <= ? AND %s = ? AND isDeleted = 0 AND (eventType = 'task' OR parentTimedTaskId IS NOT null)", "startDateTime", "startDateTime", "patientId"),
				new String[] {"" + startDateTime,
						"" + endDateTime,
						CentrosHealth.getEventChangeManager().getState().getUser().getId()
				},
				null,
				"startDateTime");
	}

	/**
	 * Turns each cursor row into an EventTask, keeping the cursor's order. CursorUtils walks the
	 * rows.
	 */
	private List<EventTask> getEventsFromCursor(Cursor eventTaskListCursor) {
		List<EventTask> pushNotificationList = new ArrayList<>();
		CursorUtils.processAllRows(eventTaskListCursor, () -> {
			EventTask pushNotification = new EventTask(eventTaskListCursor);
			pushNotificationList.add(pushNotification);
		});
		return pushNotificationList;
	}
	
	/**
	 * Zero on both sides means no date bounds, so every non-prototype push notification is
	 * returned.
	 */
	public List<PatientEventNotification> getPushNotificationListFromDB() {
		return getPushNotificationListFromDB(0, 0);
	}

	@Override
	public List<PatientEventNotification> getPushNotificationListFromDB(long startDateTime, long endDateTime) {

		if (mOpenHelper == null) {
			return null;
		}

		String selection = "isPrototype = 0 AND notificationType = 'push'";
		if (startDateTime != 0) {
			selection = "isPrototype = 0 AND notificationType = 'push' AND dateTime >= " + startDateTime;
		}
		if (endDateTime != 0) {
			selection += " AND dateTime <= " + endDateTime;
		}
		return getPatientNotificationFromCursor(query("eventPushNotifications", null, selection, null, null, "dateTime"));
	}

	private List<PatientEventNotification> getPatientNotificationFromCursor(Cursor cursor) {
		List<PatientEventNotification> notifications = new ArrayList<>();
		CursorUtils.processAllRows(cursor, () -> {
			PatientEventNotification notification = new PatientEventNotification(cursor);
			notifications.add(notification);
		});
		return notifications;
	}

	@Override
	public synchronized void setupEventAlarms(boolean scheduleAlarms) {
		DateTime currentDateTime = DateUtils.convertToServerRepresentation(DateUtils.getCurrentDeviceDateTime());
		long currentDateTimeMillis = currentDateTime.getMillis();
		long threeDaysFromNow = currentDateTime.plusDays(3).getMillis();
		List<PatientEventNotification> pushNotificationList = getPushNotificationListFromDB(currentDateTimeMillis, threeDaysFromNow);
		setupEventAlarms(pushNotificationList, scheduleAlarms);
	}

	/**
	 * The list must not be null, because the loop dereferences it. When scheduling, a notification
	 * whose local time is at or before the current millis is skipped. When cancelling, every entry
	 * is switched off whatever its time. Both overloads are synchronized on this DAO, so a
	 * schedule pass and a cancel pass never interleave.
	 */
	public synchronized void setupEventAlarms(List<PatientEventNotification> pushNotificationList, boolean scheduleAlarms) {

		long currentDateTimeMillis = DateUtils.getCurrentMillis();
		for (PatientEventNotification pushNotification : pushNotificationList) {
			long millis = pushNotification.getLocalDateTime().toDateTime().getMillis();
			if (scheduleAlarms) {
				if (millis > currentDateTimeMillis) {
					AppUtils.setNotificationOn(pushNotification.getPatientEventId(),
						pushNotification.getId(),
							pushNotification.getLocalPushNotificationMessage(),
							pushNotification.isSendEvenIfCompleted(),
							millis,
							false,
							pushNotification.getLocalDateTime().toDateTime());
				}
			} else {
				AppUtils.setNotificationOff(pushNotification.getPatientEventId(), false);
			}
		}
	}

	@Override
	public List<EventTask> getUserDataForHistory() {
		if (mOpenHelper == null) {
			return null;
		}

		String query = String.format(Locale.getDefault(), "SELECT events.*, questionnaireDefinitions.hideResponseHistory"
				+ " FROM events LEFT JOIN questionnaireDefinitions"
				+ " ON events.questionnaireId"
				+ " = questionnaireDefinitions._id"
				+ " WHERE isComplete"
				+ " OR NOT startDateTime >= %s AND isDeleted = 0 AND (eventType != 'timedTask' OR parentTimedTaskId IS NOT null) ORDER BY startDateTime", DateUtils.convertToServerRepresentation(DateTime.now()).getMillis());

		List<EventTask> userData = new ArrayList<>();
		Cursor cursor = rawQuery(query);
		CursorUtils.processAllRows(cursor, () -> {
			EventTask eventTask = new EventTask(cursor);
			if (eventTask.isComplete() || eventTask.getCompletionStatus() == EventStatusEnum.MISSED) {
				userData.add(eventTask);
			}
		});

		return userData;
	}

	public void bulkInsertEvents(List<EventTask> values) {
		// Uses the two-argument bulkInsert of BaseDAO, unlike the modified-event variants, which
		// pass false as the third argument.
		bulkInsert("events", values);
	}

	@Override
	public void bulkInsertEventsWithoutDelete(List<EventTask> values) {
		bulkInsert("events", values, false);
	}

	public void bulkInsertModifiedEvents(List<EventTask> events) {
		bulkInsert("events", events, false);
	}

	/**
	 * deleteTable is passed straight through. processLocalEvents passes true on a full sync, and
	 * bulkInsertModifiedPatientEventNotifications passes false.
	 */
	public void bulkInsertPatientEventNotifications(List<PatientEventNotification> values, boolean deleteTable) {
		bulkInsert("eventPushNotifications", values, deleteTable);
	}

	@Override
	public void bulkInsertModifiedPatientEventNotifications(List<PatientEventNotification> values) {
		bulkInsert("eventPushNotifications", values, false);
	}

	@Override
	public void bulkUpdateModifiedPatientEventNotifications(List<PatientEventNotification> values) {

		// Rows are matched by patientEventId, so every notification row of an event receives the
		// values of the list entry for that event. If two entries share an event id, the later one
		// wins. The commit happens only after all updates.
		mOpenHelper.beginTransaction();

		for (PatientEventNotification value : values) {
			update("eventPushNotifications", value.getDbContentValues(), "patientEventId=?", String.valueOf(value.getPatientEventId()));
		}

		mOpenHelper.setTransactionSuccessful();
		mOpenHelper.endTransaction();
	}

	public void bulkInsertTimeBoundEvents(List<TimeBoundEventTask> values) {
		bulkInsert("timeBoundEvents", values);
	}

	public void bulkInsertModifiedTimeBoundEvents(List<TimeBoundEventTask> events) {
		bulkInsert("timeBoundEvents", events, false);
	}

	@Override
	public List<EventTask> getEventTasksNotInSync() {
		if (mOpenHelper == null) {
			return null;
		}
		// isSync is bound as the string "0". Parent timed tasks are excluded, as in the other task
		// lists.
		return getEventsFromCursor(query("events",
				null,
				"isSync =?  AND isDeleted = 0 AND (eventType != 'timedTask' OR parentTimedTaskId IS NOT null)",
				new String[]{"0"}, null, null));
	}

	@Override
	public void attachQuestionnaireInstance(String eventId, String questionnaireInstanceId) {
		// Links the event row to a questionnaire instance; getEventByInstanceId later finds the
		// event through this column.
		ContentValues contentValues = new ContentValues();
		contentValues.put("questionnaireInstanceId", questionnaireInstanceId);
		update("events",
				contentValues,
				"_id =? ",
				eventId);
	}

	@Override
	public void detachQuestionnaireInstance(String eventId) {
		ContentValues contentValues = new ContentValues();
		// putNull writes SQL NULL, so getEventByInstanceId no longer finds this event through that
		// instance.
		contentValues.putNull("questionnaireInstanceId");
		update("events",
				contentValues,
				"_id =? ",
				eventId);
	}

	@Override
	public void updateEventAsCompleted(EventTask eventTask) {
		// When the task has no completedDate, the current time is stored and also set on the
		// passed object, so the caller sees the same timestamp as the row.
		ContentValues contentValues = new ContentValues();
		contentValues.put("isComplete", 1);
		DateTime completedDate = eventTask.getCompletedDate();
		if (completedDate == null) {
			completedDate = DateTime.now();
			eventTask.setCompletedDate(completedDate);
		}
		contentValues.put("completedDate", completedDate.getMillis());
		update("events",
				contentValues,
				"_id =? ",
				eventTask.getId());
	}

	@Override
	public void updateEventAsIncomplete(String eventId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isComplete", 0);
		contentValues.putNull("completedDate");
		update("events",
				contentValues,
				"_id =? ",
				eventId);
	}

	@Override
	public void processLocalEvents(final DataLoadListener<List<EventTask>, CentrosError> listener, List<EventTask> commonEventTaskList, boolean deleteTable) {
		// A full sync. Existing alarms are cancelled and the notification table is emptied first,
		// then notifications are collected from every incoming event, including sms and email
		// ones. The 'sms' and 'email' cases fall through to iterator.remove(), so those events are
		// removed from the caller's list and never stored, and the listener receives the filtered
		// list. A null list skips the database work but still reports onDataLoad(null). An
		// exception goes to onError instead of onDataLoad.
		LOGGER.info("Tasks fetch, processing all tasks started");

		try {

			if (commonEventTaskList != null) {
				LOGGER.info("bulk insert events started");
				setupEventAlarms(false);
				clearLocalNotifications();
				clearPushNotificationTable();

				List<PatientEventNotification> pushNotifications = new ArrayList<>();

				Iterator<EventTask> iterator = commonEventTaskList.iterator();

				while (iterator.hasNext()) {
					EventTask eventTask = iterator.next();
					pushNotifications.addAll(eventTask.getPatientEventNotifications());

					switch (eventTask.getEventType()) {
						case "sms":
						case "email":
							iterator.remove();
						default:
							break;
					}
				}

				bulkInsertPatientEventNotifications(pushNotifications, true);
				bulkInsertEvents(commonEventTaskList);
				// Runs after the bulk insert so that completions and edits still waiting in the
				// offline queue overwrite the freshly downloaded rows. Alarms are then scheduled
				// from the final table.
				processLocalEventsWithOfflineQueue();
				setupEventAlarms(true);
				LOGGER.info("bulk insert events done");
			}

			LOGGER.info("Tasks fetch, processing all tasks finished");
			listener.onDataLoad(commonEventTaskList);
			CentrosHealth.getEventChangeManager().setTimeLineEventsDownloaded();
		}
		catch (Exception e) {
			listener.onError(new CentrosError(e));
		}
	}

	@Override
	public void processModifiedLocalEvents(final DataLoadListener<List<EventTask>, CentrosError> listener, List<String> deletedEvents, List<EventTask> modifiedEvents) {
		LOGGER.info("Tasks fetch, processing modified tasks started");

		try {
			SQLiteDatabase database = getDatabase();
			database.beginTransaction();

			try {
				if (deletedEvents.size () > 0 || modifiedEvents.size () > 0) {

					for (String id: deletedEvents) {
						deleteEvent(id);
					}

					for (EventTask eventTaskObject: modifiedEvents) {
						deleteEvent(eventTaskObject.getId());
					}

					bulkInsertModifiedEvents(modifiedEvents);
					processLocalEventsWithOfflineQueue();

					List<PatientEventNotification> pushNotifications = new ArrayList<>();
					for (EventTask eventTaskObject: modifiedEvents) {
						pushNotifications.addAll(eventTaskObject.getPatientEventNotifications());
					}

					bulkInsertModifiedPatientEventNotifications(pushNotifications);
					setupEventAlarms(true);

					database.setTransactionSuccessful();
					LOGGER.debug("Successfully updated DB");
				}
			} finally {
				LOGGER.debug("Database transaction end");
				database.endTransaction();
			}
			LOGGER.info("Tasks fetch, processing modified tasks finished");
			CentrosHealth.getEventChangeManager().setTimeLineEventsDownloaded();

		}
		catch (Exception e) {
			listener.onError(new CentrosError(e));
		}

		listener.onDataLoad(modifiedEvents);
	}

	/**
	 * Walks every queued offline request. An EventTask source is checked by its completion date;
	 * for a QuestionnaireTransaction, the new instance and the request URL identify the event.
	 */
	private void processLocalEventsWithOfflineQueue() {

		for (OfflineRequest offlineRequest : CentrosHealth.getRequestQueue().getOfflineRequestsAll()) {
			Object offlineObject = offlineRequest.getSource();

			if (offlineObject instanceof EventTask) {
				updateLocalEventWithEventFromOfflineQueueIfNeeded((EventTask) offlineObject);
			} else if (offlineObject instanceof QuestionnaireTransaction) {
				QuestionnaireInstance instance = ((QuestionnaireTransaction) offlineObject).getNewObject();

				if (instance != null) {
					updateLocalEventWithEventFromOfflineQueueIfNeeded(instance, offlineRequest.getUrl());
				}
			}
		}
	}

	/**
	 * Example: with the database completedDate at 100 and the offline one at 200, the row is
	 * updated to 200. With the database at 300, the row is left alone. An offline event without a
	 * completion date never changes anything.
	 */
	private void updateLocalEventWithEventFromOfflineQueueIfNeeded(EventTask offlineEvent) {
		EventTask event = getEventById(offlineEvent.getId());

		//If the event exists in the db, then check if there's a completed date
		if (event != null && null != offlineEvent.getCompletedDate() &&
				//But in the db, the completed date is not set OR
				(event.getCompletedDate() == null ||
						//else if the completed date in the db is older than the one in the offline queue
						event.getCompletedDate().getMillis() < offlineEvent.getCompletedDate().getMillis()
				)
				) {
			// update the local db
			updateEventAsCompleted(offlineEvent);
		}
	}

	/**
	 * The event id comes from the instance or, failing that, from the request URL. Without an id,
	 * a local event or an entered date, nothing happens. An event with neither date becomes
	 * completed at the instance's entered date.
	 */
	private void updateLocalEventWithEventFromOfflineQueueIfNeeded(QuestionnaireInstance offlineInstance, String url) {
		String eventId;
		if (!TextUtils.isEmpty(offlineInstance.getEventId())) {
			eventId = offlineInstance.getEventId();
		} else {
			eventId = getEventIdFromUrl(url);
		}

		if (eventId == null) {
			return;
		}

		DateTime offlineInstanceEnteredDate = offlineInstance.getEnteredDate();

		EventTask localEvent = getEventById(eventId);
		if (localEvent == null || offlineInstanceEnteredDate == null) {
			return;
		}

		BaseDateTime localEventCompletedDate = localEvent.getCompletedDate();
		BaseDateTime localEventEditedDate = localEvent.getEditedDate();

		if (localEventEditedDate == null && localEventCompletedDate == null) {
			//Event not completed neither edited
			localEvent.setCompletedDate(offlineInstanceEnteredDate);
			attachQuestionnaireInstance(eventId, offlineInstance.getId());
			updateEventAsCompleted(localEvent);
			return;
		} else if ((localEventEditedDate == null && localEventCompletedDate.getMillis() < offlineInstanceEnteredDate.getMillis()) ||
								//Edited date exists and earlier than the instance one
								(localEventEditedDate != null && localEventEditedDate.getMillis() < offlineInstanceEnteredDate.getMillis())) {
			//mark locally as edited
			attachQuestionnaireInstance(eventId, offlineInstance.getId());
			updateEditedDate(eventId, offlineInstanceEnteredDate.getMillis());
		}
	}

	@Override
	public void saveTimeBoundEvents(final DataLoadListener<List<TimeBoundEventTask>, CentrosError> listener, List<TimeBoundEventTask> timeBoundTaskList) {
		LOGGER.info("Timebound tasks fetch, processing all tasks started");
		RxConcurrencyUtils.singleIoMain(() -> {
			bulkInsertTimeBoundEvents(timeBoundTaskList);
			return true;
		}).doOnError(it -> {
			listener.onError(new CentrosError(it));
		}).doFinally(() -> {
			LOGGER.info("Timebound tasks fetch, processing all tasks finished");
			listener.onDataLoad(timeBoundTaskList);
		}).subscribe();
	}

	@Override
	public void saveModifiedTimeBoundEvents(final DataLoadListener<List<TimeBoundEventTask>, CentrosError> listener, List<String> deletedTimeBoundEvents, List<TimeBoundEventTask> modifiedTimeBoundEvents) {
		LOGGER.info("Timebound tasks fetch, processing modified tasks started");
		RxConcurrencyUtils.singleIoMain(() -> {

			SQLiteDatabase database = getDatabase();
			try {
				database.beginTransaction();
				for (String id: deletedTimeBoundEvents) {
					removeTimeBoundEvent(id);
				}

				for (TimeBoundEventTask timeBoundEventTaskObject: modifiedTimeBoundEvents) {
					removeTimeBoundEvent(timeBoundEventTaskObject.getId());
				}

				bulkInsertModifiedTimeBoundEvents(modifiedTimeBoundEvents);
				database.setTransactionSuccessful();
			} finally {
				database.endTransaction();
			}

			return true;
		}).doOnError(it -> {
			listener.onError(new CentrosError(it));
		}).doFinally(() -> {
			LOGGER.info("Timebound tasks fetch, processing modified tasks finished");
			listener.onDataLoad(modifiedTimeBoundEvents);
		}).subscribe();
	}

	@Override
	public List<EventTask> getPastComplianceEvents(long fromMillis){

		return getEventsFromCursor(query("events",
				null,
				"isCompliance =?  AND startDateTime<? AND isDeleted = 0 AND (eventType != 'timedTask' OR parentTimedTaskId IS NOT null)",
				new String[]{"1", String.valueOf(fromMillis)}, null, null));
	}

	@Override
	public void updateEditedDate(String eventId, long editedDateMillis) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("editedDate", editedDateMillis);
		update("events",
				contentValues,
				"_id =? ",
				eventId);

	}

	/**
	 * Removes only the event row. deleteEvent is the variant that also clears its notifications
	 * and alarms.
	 */
	public void removeEvent(String eventId) {
		delete("events",
				"_id =? ",
				new String[] {eventId});
	}

	public void removeTimeBoundEvent(String timeBoundEventId) {
		delete("timeBoundEvents",
				"_id =? ",
				new String[] {timeBoundEventId});
	}

	@Override
	public void removeAllEventsExceptPrivateDiary() {
		executeDelete("DELETE FROM events where _id in (select t._id from events t EXCEPT select t._id from privatediary p join events t on p.questionnaireInstanceId = t.questionnaireInstanceId);");
		executeDelete("DELETE FROM timeBoundEvents");
	}

	/**
	 * The notifications are loaded before the row is removed, because they are found through the
	 * event id. If no undeleted event has this id, neither its notifications nor its alarms are
	 * touched.
	 */
	private void deleteEvent(String eventId) {
		EventTask localEventTask = getEventWithNotificationsById(eventId);
		if (localEventTask != null) {

			List<PatientEventNotification> patientEventNotifications = localEventTask.getPatientEventNotifications();
			removeEvent(eventId);
			clearLocalNotifications(patientEventNotifications);
			deletePushNotifications(patientEventNotifications);
		}
	}

	@Override
	public List<TimeBoundEventTask> getAllTimeBoundEvents() {
		List<TimeBoundEventTask> eventTaskList = new ArrayList<>();
		if (mOpenHelper != null) {
			eventTaskList.addAll(getTimeBoundEventsFromCursor(query("timeBoundEvents",
					null,
					null,
					null,
					null,
					"startDateTime DESC" )));
		}

		return eventTaskList;
	}

	@Override
	public List<EventTask> getIncompleteTasks(long millis) {
		List<EventTask> eventTaskList;

		eventTaskList = getEventsFromCursor(rawQuery("SELECT * FROM events" +
				" WHERE isComplete = 0 AND (eventType != 'timedTask' OR parentTimedTaskId IS NOT null)" +
				" AND (expirationDateTime IS NULL OR allowLateCompletion = 1 OR startDateTime >= " + millis + " OR expirationDateTime >= " + millis + ")"));

		return eventTaskList;
	}

	@Override
	public List<EventTask> getIncompleteTasks (long from, long to) {
		List<EventTask> eventTaskList;

		eventTaskList = getEventsFromCursor(rawQuery("SELECT * FROM events" +
				" WHERE isComplete = 0 AND (eventType != 'timedTask' OR parentTimedTaskId IS NOT null)" +
				" AND startDateTime >= " + from + " AND startDateTime <= " + to));

		return eventTaskList;
	}

	@Override
	public void clearNotifications(List<PatientEventNotification> pushNotifications) {
		clearLocalNotifications(pushNotifications);
		deletePushNotifications(pushNotifications);
	}

	@Override
	public void saveReferencedQuestionnaireInstanceId(String patientId, String studyId, String questionnaireId, String eventId, String referencedInstanceId) {
		ContentValues row = new ContentValues();
		row.put("patientId", patientId);
		row.put("studyId", studyId);
		row.put("questionnaireId", questionnaireId);
		row.put("eventId", eventId);
		row.put("referencedQuestionnaireInstanceId", referencedInstanceId);

		try {
			insert("referencedQuestionnaireInstances", row);
		} catch (SQLiteConstraintException exception) {
			exception.printStackTrace();
		}

	}

	@Override
	public String getReferencedQuestionnaireInstanceId(String patientId, String studyId, String questionnaireId, String eventId) {

		if (mOpenHelper == null) {
			return "";
		}

		Cursor cursor = rawQuery("Select " +
				"referencedQuestionnaireInstanceId from " +
				"referencedQuestionnaireInstances where " +
				"patientId = '" + escapeSql(patientId) + "' AND " +
				"studyId = '" + escapeSql(studyId) + "' AND " +
				"questionnaireId = '" + escapeSql(questionnaireId) + "' AND " +
				"eventId = '" + escapeSql(eventId) + "'");

		if (cursor != null) {

			try {
				if (!cursor.moveToFirst()) {
					return "";
				}

				int columnIndexPre = cursor.getColumnIndex("referencedQuestionnaireInstanceId");
				return cursor.getString(columnIndexPre);
			} catch (SQLException e) {
				e.printStackTrace();
				return "";
			} finally {
				if (!cursor.isClosed()) {
					cursor.close();
				}
			}
		}

		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}

		return "";
	}

}
