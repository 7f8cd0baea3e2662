/*
 * Keeps the local visits table, its visit-notification rows and the device calendar in step with
 * one another. saveVisitData is the main path: it matches a fresh visit list against stored rows
 * by id, updates or cancels matched visits, deletes visits that vanished and inserts the rest
 * through insertAndSyncCalendar. Each calendar write first checks the WRITE_CALENDAR permission
 * and a selected calendar id from preferences. Calendar events are tagged with the visit id in
 * UID_2445 so later syncs can find them instead of inserting duplicates. The event id returned by
 * the calendar provider is stored on the visit and is the key for later updates, reminder rewrites
 * and deletes.
 */
package com.fenvalia.centroshealth.api.service.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.ApiManager;
import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.api.model.Study;
import com.fenvalia.centroshealth.api.model.VisitNotifications;
import com.fenvalia.centroshealth.api.model.VisitTask;
import com.fenvalia.centroshealth.api.service.dao.BaseDAO;
import com.fenvalia.centroshealth.api.service.dao.VisitDAO;
import com.fenvalia.centroshealth.enums.VisitConfirmation;
import com.fenvalia.centroshealth.utils.AppUtils;
import com.fenvalia.centroshealth.utils.CursorUtils;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fenvalia.centroshealth.utils.Log;
import com.fenvalia.centroshealth.utils.PreferenceUtils;
import com.fenvalia.earlylook.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;

import pub.devrel.easypermissions.EasyPermissions;

public class VisitDAOImpl extends BaseDAO implements VisitDAO {
    private static final String TAG = "VisitDAOImpl";

    /**
     * Context used for content-resolver calls and most permission checks;
     * setRemindersToEventCalender checks the permission against the application context instead.
     */
    private Context mContext;

    /**
     * Package-private, so instances come from within this package; table name and helper go to
     * BaseDAO, which supplies query, rawQuery, update, delete and the bulk inserts used below.
     */
    VisitDAOImpl(DatabaseHelper databaseHelper, String tbName, Context context) {
        super(databaseHelper, tbName);
        mContext = context;
    }

    /**
     * A calendar event is only created when both dates exist and the day event has a non-empty
     * subject, since these fill DTSTART, DTEND and TITLE.
     */
    private boolean isVisitDetailValid(VisitTask visitTask) {
        return visitTask != null
                && visitTask.getStartDate() != null
                && visitTask.getEndDate() != null
                && visitTask.getCalenderDayEvent() != null
                && !TextUtils.isEmpty(visitTask.getCalenderDayEvent().getSubject());
    }

    @SuppressLint("MissingPermission")
    public int syncForCalendarEventIntegration(VisitTask visitTask) {
        // -1 is the "no event" result; callers treat only values above 0 as a real calendar event
        // id.
        int calendarId = -1;
        if (visitTask == null) return calendarId;

        // Stays 0 when no study is current, which makes the check below skip the sync.
        long studyActivationDate = 0L;
        Study currentStudy = CentrosHealth.getEventChangeManager().getState().getCurrentStudy();
        if (currentStudy != null) {
            studyActivationDate =  currentStudy.getActivationDate().getMillis();
        }

        //sync only confirmed upcoming visits of an activated study
        if (!visitTask.isConfirmed()
                || studyActivationDate == 0L
                || studyActivationDate > visitTask.getStartDateTimeInMSeconds()
                || DateUtils.getCurrentMillis() > visitTask.getStartDateTimeInMSeconds()
        ) {
            return calendarId;
        }

        // The target calendar comes from the user's saved choice; an empty value means none was
        // picked and nothing is written.
        String id = PreferenceUtils.getSelectedCalendarId();
        if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_CALENDAR)
                || TextUtils.isEmpty(id)
                || !isVisitDetailValid(visitTask)) {
            return calendarId;
        }

        // Looks up an existing event tagged with this visit id, so calling sync twice for the same
        // visit returns the first event's id rather than adding a second event.
        int calEventId = findCalendarEventIdByVisitId(visitTask.getId());
        if (calEventId != -1) {
            return calEventId;
        }

        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.DTSTART, visitTask.getStartDate().getMillis());
        event.put(CalendarContract.Events.DTEND, visitTask.getEndDate().getMillis());
        event.put(CalendarContract.Events.TITLE, visitTask.getCalenderDayEvent().getSubject());
        event.put(CalendarContract.Events.EVENT_LOCATION, visitTask.getLocation());
        event.put(CalendarContract.Events.CALENDAR_ID, id);

        // java.time.ZoneId also could be used here
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // WRITE EVENT STATUS - default is STATUS_CONFIRMED(=1)
        event.put(CalendarContract.Events.STATUS, 1);

        //Add or Keep Guests Can Modify CHECKBOX TRUE
        event.put(CalendarContract.Events.GUESTS_CAN_MODIFY, 1); // 1 OR 0
        // The same fixed organizer, guest and access values are also written by
        // updateCalendarEvent, so an update leaves them unchanged.
        event.put(CalendarContract.Events.ORGANIZER, "isOrganizer");
        event.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);

        // The visit id stored here is exactly what findCalendarEventIdByVisitId searches for.
        event.put(CalendarContract.Events.UID_2445, visitTask.getId());

        // Description is only set when there is text; an update, by contrast, always writes it,
        // even when empty.
        String notes = getCalendarNotes(visitTask);
        if (!TextUtils.isEmpty(notes)) {
            event.put(CalendarContract.Events.DESCRIPTION, notes);
        }

        // GET THE ID OF THE EVENT WHICH HAS BEEN INSERTED
        Uri insertedEventUri = mContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        if (insertedEventUri != null) {
            // The provider's returned Uri ends in the new row id, which becomes the event id saved
            // on the visit.
            calendarId = Integer.valueOf(insertedEventUri.getLastPathSegment());
        }

        return calendarId;
    }


    @SuppressLint("MissingPermission")
    private int findCalendarEventIdByVisitId(String visitTaskId) {
        // Only the _ID column is read; the selection is parameterized with the visit id.
        String[] projection = new String[]{CalendarContract.Events._ID};
        String selection = CalendarContract.Events.UID_2445 + " = ?";
        String[] selectionArgs = new String[]{visitTaskId};

        // AtomicReference is a holder the lambda can write into; it stays -1 when the cursor has
        // no rows.
        AtomicReference<Integer> reference = new AtomicReference<>(-1);
        Cursor cursor = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection, selection, selectionArgs, null);
        CursorUtils.processFirstRow(cursor, () -> reference.set(getFromCursor(cursor)));
        return reference.get();
    }

    /**
     * Copies the current row into ContentValues and parses _ID; if the id is missing or not
     * numeric, the parse failure is logged and -1 is returned.
     */
    private int getFromCursor(Cursor cursor) {
        ContentValues contentValues = new ContentValues();
        DatabaseHelper.cursorRowToContentValues(cursor, contentValues);

        String id = contentValues.getAsString(CalendarContract.Events._ID);
        int calId = -1;

        try {
            calId = Integer.parseInt(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calId;
    }

    /**
     * Example: description "Fast" and notes "Bring ID" give "Fast \n\nBring ID"; only notes gives
     * "Bring ID"; neither gives an empty string. The separator is only added when both parts are
     * present.
     */
    private String getCalendarNotes(VisitTask visitTask) {
        StringBuilder notes = new StringBuilder();

        // Visit description in calendar
        if (!TextUtils.isEmpty(visitTask.getCalenderDayEvent().getDescription())) {
            notes.append(visitTask.getCalenderDayEvent().getDescription());
            if (!TextUtils.isEmpty(visitTask.getNotes())) {
                notes.append(" \n\n");
            }
        }

        if (!TextUtils.isEmpty(visitTask.getNotes())) {
            notes.append(visitTask.getNotes());
        }

        return notes.toString();
    }

    @SuppressLint("MissingPermission")
    public void setRemindersToEventCalender(long eventId, List<VisitNotifications> visitNotifications) {
        // Unlike the other calendar methods, this permission check uses the application context.
        if (!EasyPermissions.hasPermissions(CentrosHealth.getAppContext(), Manifest.permission.WRITE_CALENDAR)) {
            return;
        }

        // Existing reminders are always removed first, so each call replaces the event's reminders
        // rather than adding to them; a null or empty list leaves the event with none.
        removeRemindersFromEventCalendar(eventId);

        if (visitNotifications != null && !visitNotifications.isEmpty()) {
            addRemindersToEventCalender(eventId, visitNotifications);
        }
    }

    @SuppressLint("MissingPermission")
    private void removeRemindersFromEventCalendar(long eventId) {
        // Matches every reminder row belonging to this event id.
        String selection = CalendarContract.Reminders.EVENT_ID + " = \"" + eventId + "\"";
        int deletedRows = mContext.getContentResolver().delete(CalendarContract.Reminders.CONTENT_URI, selection, null);

        Log.i(TAG, "delete reminders for CalendarEvent Id : " + eventId + ", deletedRows: " + deletedRows);
    }

    @SuppressLint("MissingPermission")
    private void addRemindersToEventCalender(long eventId, List<VisitNotifications> visitNotifications) {
        // One ContentValues object is reused and cleared each pass so values from the previous
        // reminder do not carry over.
        ContentValues reminderValues = new ContentValues();
        for (VisitNotifications visitNotification : visitNotifications) {
            reminderValues.clear();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            // Time scale is compared case-insensitively; "hours" and "days" are converted to
            // minutes before the lead time is stored. For any other scale no MINUTES value is put,
            // but the row is still inserted.
            if (visitNotification.getTimeScale().equalsIgnoreCase("hours")) {
                // getTime() is parsed with Integer.parseInt, so a non-numeric value throws
                // NumberFormatException and stops the loop.
                reminderValues.put(CalendarContract.Reminders.MINUTES, DateUtils.getMinutesAmountInHours(Integer.parseInt(visitNotification.getTime())));
            } else if (visitNotification.getTimeScale().equalsIgnoreCase("days")) {
                reminderValues.put(CalendarContract.Reminders.MINUTES, DateUtils.getMinutesAmountInDays(Integer.parseInt(visitNotification.getTime())));
            }

            mContext.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminderValues);
        }
    }

    @Override
    public void deleteSyncedVisitsFromCalendar(List<VisitTask> visitTasks) {
        // Checked once up front; deleteSyncedVisitFromCalendar checks it again per visit.
        if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_CALENDAR)) return;

        if (visitTasks != null && !visitTasks.isEmpty()) {
            for (VisitTask visitTask : visitTasks) {
                deleteSyncedVisitFromCalendar(visitTask);
            }
        }
    }

    public void deleteSyncedVisitFromCalendar(VisitTask visitTask) {
        // A calendar event id of 0 or below means the visit was never synced, so there is nothing
        // to delete.
        if (!EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_CALENDAR) || visitTask == null || visitTask.getCalendarEventId() <= 0) {
            return;
        }

        // Deletes by appending the stored event id to the events Uri; the count of deleted rows is
        // only logged.
        Uri deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, visitTask.getCalendarEventId());
        int rows = mContext.getContentResolver().delete(deleteUri, null, null);
        Log.i(TAG, "Delete CalendarEvent Id : " + visitTask.getCalendarEventId() + ", deletedRows: " + rows);
    }

    /**
     * Returns -1 when no calendar is selected or WRITE_CALENDAR is not granted; otherwise returns the provider's count of updated
     * rows. Missing dates are written as 0. The title falls back to the visit name.
     * getCalenderDayEvent() must be non-null.
     */
    public int updateCalendarEvent(long index, VisitTask visitTask) {
        int rowsUpdated = -1;
        String id = PreferenceUtils.getSelectedCalendarId();
        Uri updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, index);

        // Without a selected calendar or the permission, nothing is written and -1 is returned.
        if (!TextUtils.isEmpty(id) && EasyPermissions.hasPermissions(mContext, Manifest.permission.WRITE_CALENDAR)) {
            ContentValues updateCVEvent = new ContentValues();
            if (visitTask.getStartDate() != null) {
                updateCVEvent.put(CalendarContract.Events.DTSTART, visitTask.getStartDate().getMillis());
            } else {
                updateCVEvent.put(CalendarContract.Events.DTSTART, 0);

            }

            if (visitTask.getEndDate() != null) {
                updateCVEvent.put(CalendarContract.Events.DTEND, visitTask.getEndDate().getMillis());
            } else {
                updateCVEvent.put(CalendarContract.Events.DTEND, 0);
            }

            // If both subject and name are empty, TITLE is not put at all and the event keeps its
            // current title.
            if (!TextUtils.isEmpty(visitTask.getCalenderDayEvent().getSubject())) {
                updateCVEvent.put(CalendarContract.Events.TITLE, visitTask.getCalenderDayEvent().getSubject());
            } else if (!TextUtils.isEmpty(visitTask.getName())) {
                updateCVEvent.put(CalendarContract.Events.TITLE, visitTask.getName());
            }

            updateCVEvent.put(CalendarContract.Events.EVENT_LOCATION, visitTask.getLocation());
            // Rewrites CALENDAR_ID with the currently selected calendar, which may differ from the
            // one the event was first created in.
            updateCVEvent.put(CalendarContract.Events.CALENDAR_ID, id);

            // java.time.ZoneId also could be used here
            updateCVEvent.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            // WRITE EVENT STATUS - default is STATUS_CONFIRMED(=1)
            updateCVEvent.put(CalendarContract.Events.STATUS, 1);

            //Add or Keep Guests Can Modify CHECKBOX TRUE
            updateCVEvent.put(CalendarContract.Events.GUESTS_CAN_MODIFY, 1); // 1 OR 0
            updateCVEvent.put(CalendarContract.Events.ORGANIZER, "isOrganizer");
            updateCVEvent.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
            updateCVEvent.put(CalendarContract.Events.DESCRIPTION, getCalendarNotes(visitTask));

            rowsUpdated = mContext.getContentResolver().update(updateUri, updateCVEvent, null, null);
        }

        return rowsUpdated;
    }

    @Override
    public VisitTask getVisitTaskById(String visitId) {
        // Returns null when there is no database helper, and also when no row has this _id.
        if (mOpenHelper == null) return null;

        AtomicReference<VisitTask> task = new AtomicReference<>(null);
        Cursor cursor = query("visits", null, "_id =? ", new String[]{String.valueOf(visitId)}, null, null);
        CursorUtils.processFirstRow(cursor, () -> {
            // Notifications are only loaded when the row yields a calendar day event to attach
            // them to.
            task.set(new VisitTask(cursor));

            // get NotificationDetail if calendar schedule notification for that visit is available
            if (task.get().getCalenderDayEvent() != null) {
                task.get().getCalenderDayEvent().setNotifications(getNotificationsForVisit(task.get().getId()));
            }
        });
        return task.get();
    }

    private List<VisitNotifications> getNotificationsForVisit(String visitTaskId) {
        List<VisitNotifications> visitNotificationsList = new ArrayList<>();
        // Returns null rather than an empty list when there is no helper; that null is then what
        // gets set on the day event.
        if (mOpenHelper == null) return null;

        // Notification rows are keyed by the visit's id in their _id column, so one visit can have
        // several rows.
        Cursor cursor = query("visitNotifications", null, "_id =? ", new String[]{String.valueOf(visitTaskId)}, null, null);
        CursorUtils.processAllRows(cursor, () -> {
            VisitNotifications visitNotifications = new VisitNotifications(cursor, true);
            visitNotificationsList.add(visitNotifications);
        });

        return visitNotificationsList;
    }

    public List<VisitTask> getRawVisits() {
        List<VisitTask> rawVisitTaskList = new ArrayList<>();
        if (mOpenHelper == null) return rawVisitTaskList;

        // Reads every row, including those with isNotificationNotRequired set, ordered by target
        // date, and attaches each visit's stored notifications.
        Cursor cursor = rawQuery("SELECT * FROM visits ORDER BY targetDate ASC");
        CursorUtils.processAllRows(cursor, () -> {
            VisitTask visitTask = new VisitTask(cursor);

            // get NotificationDetail if calendar schedule notification for that visit is available
            if (visitTask.getCalenderDayEvent() != null) {
                visitTask.getCalenderDayEvent().setNotifications(getNotificationsForVisit(visitTask.getId()));
            }
            rawVisitTaskList.add(visitTask);
        });

        return rawVisitTaskList;
    }

    @Override
    public List<VisitTask> getVisitTaskListFromDB() {
        return getVisitTaskListFromDB(0L);
    }

    @Override
    public List<VisitTask> getVisitTaskListFromDB(long startDate) {
        return getVisitTaskListFromDB(startDate, 0L);
    }

    @Override
    public List<VisitTask> getVisitTaskListFromDB(long startDate, long endDate) {
        List<VisitTask> visitTaskList = new ArrayList<>();
        if (mOpenHelper == null) return visitTaskList;

        // Rows flagged isNotificationNotRequired are always excluded; a bound of 0 means "no
        // bound". Example: startDate 0, endDate 5000 gives "... = 0 AND startDate <= 5000 ORDER BY
        // targetDate ASC".
        StringBuilder query = new StringBuilder("SELECT * FROM visits WHERE isNotificationNotRequired = 0");

        if (endDate != 0) {
            query.append(" AND startDate <= ").append(endDate);
        }

        if (startDate != 0L) {
            query.append(" AND startDate >= ").append(startDate);
        }

        query.append(" ORDER BY targetDate ASC");

        Cursor cursor = rawQuery(query.toString());
        CursorUtils.processAllRows(cursor, () -> {
            VisitTask visitTask = new VisitTask(cursor);
            if (visitTask.getCalenderDayEvent() != null) {
                visitTask.getCalenderDayEvent().setNotifications(getNotificationsForVisit(visitTask.getId()));
            }
            visitTaskList.add(visitTask);
        });
        return visitTaskList;
    }

    public void deleteCalendarNotificationTable() {
        // A null where-clause deletes every row in the notifications table.
        delete("visitNotifications", null, null);
    }

    @Override
    public void updateVisit(VisitTask visitTask) {
        // Overwrites the row whose _id equals the visit id with the visit's full content values,
        // including its calendar event id.
        update("visits", visitTask.getDbContentValues(), "_id =? ", visitTask.getId());
    }

    public void removeVisit(VisitTask visitTask) {
        delete("visits", "_id =? ", new String[]{visitTask.getId()});
    }

    @Override
    public synchronized void saveVisitData(List<VisitTask> newVisits) {
        // Visits collected here have their local notifications switched off at the end:
        // rescheduled ones and unconfirmed ones that disappeared.
        List<VisitTask> unusedVisits = new ArrayList<>();
        // Stored visits must be read before the notification table is wiped, because getRawVisits
        // attaches each visit's notifications from that table.
        List<VisitTask> raw = getRawVisits();
        // All notification rows are cleared and then rebuilt from the new visit list, both below
        // and in insertAndSyncCalendar.
        deleteCalendarNotificationTable();
        // With nothing stored, every incoming visit is new and goes straight to insert and
        // calendar sync.
        if (raw.isEmpty()) {
            insertAndSyncCalendar(newVisits);
        } else {
            // Update Raw and New List with the same visit_id. Calendar and Database operation has also been performed in case new and old visitTask is not equal.
            List<ContentValues> calendarNotifications = new ArrayList<>();
            // Iterators are used because matched visits are removed from both lists while looping;
            // note this shrinks the caller's newVisits list too.
            Iterator<VisitTask> rawIterator = raw.iterator();
            while (rawIterator.hasNext()) {
                VisitTask oldVisit = rawIterator.next();
                Iterator<VisitTask> newVisitIterator = newVisits.iterator();
                while (newVisitIterator.hasNext()) {
                    VisitTask newVisit = newVisitIterator.next();
                    // Visits are matched by getId(); equals() then decides whether anything
                    // changed.
                    if (oldVisit.getId().equals(newVisit.getId())) {
                        //If, VisitTask fields are not equal then update VisitList
                        if (!oldVisit.equals(newVisit)) {
                            //If old visit status was confirmed and new visit status is not confirmed
                            if (oldVisit.isConfirmed() && !newVisit.isConfirmed()) {
                                // A visit going from confirmed to unconfirmed gets a cancellation
                                // notification, the visit manager is told, its calendar event is
                                // deleted and -1 marks it as unsynced.
                                addNotificationForCancelledVisit(oldVisit.getVisitId(), newVisit);
                                notifyIfVisitWasRemovedOrRescheduled(oldVisit.getId());
                                //Revoke sync between local calendar events and study visit(only if status is CANCELLED )
                                deleteSyncedVisitFromCalendar(oldVisit);
                                newVisit.setCalendarEventId(-1);
                            } else {
                                // Otherwise the new visit inherits the stored event id; with none
                                // yet a new event is created, else the existing event is
                                // rewritten.
                                newVisit.setCalendarEventId(oldVisit.getCalendarEventId());
                                if (newVisit.getCalendarEventId() <= 0) {
                                    newVisit.setCalendarEventId(syncForCalendarEventIntegration(newVisit));
                                } else {
                                    //Update the calendar event for confirmed visit
                                    updateCalendarEvent(newVisit.getCalendarEventId(), newVisit);
                                }
                            }
                            // if start date(local and target) not matched then add in removal list
                            // null date can't be possible for visitTask but we are handling as well for any other edge case.
                            if (oldVisit.getStartDate() != null && newVisit.getStartDate() != null && oldVisit.getStartDate().getMillis() != newVisit.getStartDate().getMillis()
                                    || oldVisit.getEndDate() != null && newVisit.getEndDate() != null && oldVisit.getEndDate().getMillis() != newVisit.getEndDate().getMillis()
                                    || oldVisit.getTargetDateMillis() != -1L && newVisit.getTargetDateMillis() != -1L
                                    && oldVisit.getTargetDateMillis() != newVisit.getTargetDateMillis()) {
                                unusedVisits.add(newVisit);
                            }
                            // Persists the merged visit, including the event id chosen above.
                            updateVisit(newVisit);
                        }

                        // Notification rows are collected for every matched visit, changed or not,
                        // since the table was emptied above.
                        calendarNotifications.addAll(newVisit.getCalendarNotification());
                        //update calendar notifications for confirmed visit
                        if (newVisit.getCalendarEventId() > 0) {
                            // Reminders are rewritten only when the visit carries a positive event
                            // id, which the changed branch copies from the stored row.
                            setRemindersToEventCalender(newVisit.getCalendarEventId(), newVisit.getCalenderDayEvent().getNotifications());
                        }

                        // Removing both entries leaves raw holding only visits absent from the new
                        // list, and newVisits holding only visits not yet stored; break moves on
                        // to the next stored visit.
                        rawIterator.remove();
                        newVisitIterator.remove();
                        break;
                    }
                }
            }

            // Remove visit which is not present in the new visit list
            for (VisitTask visit : raw) {
                // Visits the server no longer sends are deleted locally. Confirmed ones are
                // treated as cancellations, with calendar removal and a notice; unconfirmed ones
                // just have their notifications turned off.
                removeVisit(visit);
                if (visit.isConfirmed()) {
                    deleteSyncedVisitFromCalendar(visit);
                    addNotificationForCancelledVisit(visit.getVisitId(), visit);
                    notifyIfVisitWasRemovedOrRescheduled(visit.getId());
                } else {
                    unusedVisits.add(visit);
                }
            }

            // Notifications for matched visits are inserted before the remaining new visits are
            // inserted and synced.
            bulkInsertValues("visitNotifications", calendarNotifications);
            // Add new visit which are not present in database.
            insertAndSyncCalendar(newVisits);
        }

        // Removing notification for rescheduled and deleted visits
        removeNotificationsForVisits(unusedVisits);
    }

    private void notifyIfVisitWasRemovedOrRescheduled(String id) {
        // Forwards the visit id to the visit manager held by ApiManager's singleton.
        ApiManager.getInstance().getVisitManager().visitWasRemovedOrRescheduled(id);
    }

    // Remove the assigned notification for rescheduled and deleted visit
    private void removeNotificationsForVisits(List<VisitTask> visitTasks) {
        // For each visit the manager is notified and its local notification is switched off by the
        // integer visit id.
        for (VisitTask visitTask : visitTasks) {
            notifyIfVisitWasRemovedOrRescheduled(visitTask.getId());
            AppUtils.setNotificationOff(visitTask.getVisitId(), true);
        }
    }

    // Save and add the notification detail in the database if visit status is confirm and once it's cancelled
    private void addNotificationForCancelledVisit(int registrationId, VisitTask visitTask) {
        Context context = CentrosHealth.getAppContext();
        DateTime visitDate;
        // Uses the start date when there is no target date; otherwise it uses midnight of the
        // target date in the server time zone.
        if (visitTask.getTargetDate() == null) {
            visitDate = visitTask.getStartDate();
        } else {
            visitDate = DateUtils.getDateTimeMidnightServerTimeZoneFromLocalDate(visitTask.getTargetDate());
        }

        // The date text is formatted for the device and inserted into the cancelled-visit message
        // resource.
        String confirmMessageDate = DateUtils.getDeviceMediumDateTimeString(context.getString(R.string.lbl_comma_symbol), visitDate, context);
        String title = CentrosHealth.getAppContext().getString(R.string.confirm_task_cancelled_message, confirmMessageDate);
        AppUtils.setNotificationOn(registrationId, visitTask.getId(), title, false, System.currentTimeMillis(), true, visitDate);
    }

    /**
     * Schedule notifications for pending visit along with the insertion of visit details
     */
    public void insertAndSyncCalendar(List<VisitTask> newVisits) {
        // Defaults to inserting the visits into the visits table as new rows.
        insertAndSyncCalendar(newVisits, true);
    }

    /**
     * Schedule notifications for pending visit along with the insertion of visit details
     *
     * @param newVisits              List<VisitTask> to be inserted in database table.
     * @param doInsertNewVisitsTable flag allows bulk insertion or updating of database else will sync only using
     *                               android calendar.
     */
    @Override
    public synchronized void insertAndSyncCalendar(List<VisitTask> newVisits, boolean doInsertNewVisitsTable) {
        List<ContentValues> calendarNotifications = new ArrayList<>();
        for (VisitTask visitTask : newVisits) {
            // Sync runs before any database write, so the event id is already set on the visit
            // when its row is inserted or updated.
            long eventId = syncForCalendarEventIntegration(visitTask);
            if (eventId > 0) {
                visitTask.setCalendarEventId((int) eventId);
                // Reminders are only written when a calendar event was found or created.
                setRemindersToEventCalender(eventId, visitTask.getCalenderDayEvent().getNotifications());
            }
            calendarNotifications.addAll(visitTask.getCalendarNotification());

            // In calendar-only mode the visits are assumed to already have rows, so each one is
            // updated in place to store its new event id.
            if (!doInsertNewVisitsTable) {
                updateVisit(visitTask);
            }
        }

        // All notification rows are inserted together after the loop, then the visits themselves
        // when requested.
        bulkInsertValues("visitNotifications", calendarNotifications);

        if (doInsertNewVisitsTable) {
            bulkInsert("visits", (List) newVisits, false);
        }
    }


    /**
     *
     * @return List<VisitTask> returns a list of accepted or rejected visits
     */
    @Override
    public List<VisitTask> getAllConfirmedVisits() {
        ArrayList<VisitTask> allVisits = new ArrayList<>();
        if (mOpenHelper == null) return allVisits;

        // Despite the method name, this matches both accepted and rejected statuses by their enum
        // titles, and no notifications are attached to the results.
        Cursor cursor = rawQuery("Select * from visits" +
                " where status='" + VisitConfirmation.ACCEPTED_VISIT.getTitle() +
                "' OR status='" + VisitConfirmation.REJECTED_VISIT.getTitle() +"'");
        CursorUtils.processAllRows(cursor, () ->
                allVisits.add(new VisitTask(cursor)));
        return allVisits;
    }

    @Override
    public List<VisitTask> getConfirmedUnexpiredVisits(long currentStartDateMillis, long currentEndDateMillis) {
        ArrayList<VisitTask> allVisits = new ArrayList<>();
        // Only confirmed, non-ad-hoc visits whose local start and end times are at or after the
        // given bounds are returned, without their notifications.
        Cursor cursor = rawQuery("SELECT * FROM visits WHERE isConfirmed = 1" +
                " AND isAdHoc = 0" +
                " AND localStartDate >= " + currentStartDateMillis +
                " AND localEndDate >= " + currentEndDateMillis);
        CursorUtils.processAllRows(cursor, () -> allVisits.add(new VisitTask(cursor)));
        return allVisits;
    }

    @Override
    public long getLastVisitDate() {
        // Each non-ad-hoc row yields localEndDate if confirmed, else targetDate, and the largest
        // value wins. Example: a confirmed visit ending at 9000 and an unconfirmed target of 8000
        // give 9000.
        Cursor visitDateCursor = rawQuery("SELECT CASE (isConfirmed) WHEN 1 THEN localEndDate ELSE targetDate END "
                + "AS visitDate FROM visits " + "WHERE isAdHoc = 0 ORDER BY visitDate DESC LIMIT 1");

        // Stays 0 when there are no non-ad-hoc visits.
        AtomicReference<Long> visitDate = new AtomicReference<>(0L);

        CursorUtils.processFirstRow(visitDateCursor, () -> visitDate.set(visitDateCursor.getLong(visitDateCursor.getColumnIndex("visitDate"))));

        return visitDate.get();
    }

}
