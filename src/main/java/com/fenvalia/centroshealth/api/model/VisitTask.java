/*
 * VisitTask holds one scheduled visit, which is filled either by Jackson from JSON or by the
 * Cursor constructor from a database row. getDbContentValues flattens it into ContentValues, with
 * dates as epoch millis and booleans as 1 or 0. createFromContentValue reads the same column names
 * back, so the writer and the reader must change together. getCalendarDayEvents and
 * getCalendarNotification build separate rows for the calendar event and its notifications, each
 * tagged with the visit id. equals, hashCode and clone cover most fields, and the exclusions are
 * noted on each.
 */
package com.fenvalia.centroshealth.api.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvalia.centroshealth.api.db.DatabaseHelper;
import com.fenvalia.centroshealth.utils.DateUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

/**
 * ignoreUnknown makes Jackson skip JSON keys that have no matching property instead of failing the
 * whole visit.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize
public class VisitTask extends TaskEntity
{
	@JsonProperty("isAdHoc")
	private boolean isAdHoc;
	/**
	 * These two flags carry no JsonProperty annotation here, but they are stored as 1 or 0 columns
	 * and read back from the database like the other flags.
	 */
	private boolean isNotificationNotRequired;
	private boolean isDisplayConfirmationNotRequired;

	public VisitTask()
	{
	}

	/**
	 * Copies the cursor row into ContentValues and then fills fields from it; a column that is
	 * absent or null in that row leaves its field at the declared default.
	 */
	public VisitTask(Cursor data)
	{
		getVisitsFromCursor(data);
	}

	@JsonProperty("_id")
	private String id;
	private String name;
	private String tolerance;
	private String patientId;
	private String studyId;
	private String studyVisitNumber;
	private LocalDate targetDate;
	/**
	 * Starts at -1 and nothing in this class changes it except clone, which copies it, so
	 * getTargetDateMillis returns -1 unless it is set elsewhere.
	 */
	private long targetDateMillis = -1;
	private LocalDateTime localStartDate;
	private LocalDateTime localEndDate;
	private DateTime startDate;
	private DateTime endDate;
	private String notes;
	private String location;
	private int day;
	private int lowRange;
	private int highRange;
	private int scheduledDay;
	/**
	 * Filled from the "patientVisitId" column on load, but getDbContentValues never writes this
	 * field, so it does not round-trip through the database.
	 */
	private int visitId;
	private VisitAcknowledgment acknowledgment;
	@JsonProperty("isAllDayEvent")
	private boolean isAllDayEvent;
	@JsonProperty("isConfirmed")
	private boolean isConfirmed;
	// local calendar event id
	private int calendarEventId;
	@JsonProperty("calendarEvent")
	private CalendarDayEvent calenderDayEvent;

	public VisitAcknowledgment getAcknowledgment()
	{
		return acknowledgment;
	}

	public void setAcknowledgment(VisitAcknowledgment acknowledgment)
	{
		this.acknowledgment = acknowledgment;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTolerance()
	{
		return tolerance;
	}

	public void setTolerance(String tolerance)
	{
		this.tolerance = tolerance;
	}

	public String getPatientId()
	{
		return patientId;
	}

	public void setPatientId(String patientId)
	{
		this.patientId = patientId;
	}

	public String getStudyId()
	{
		return studyId;
	}

	public void setStudyId(String studyId)
	{
		this.studyId = studyId;
	}

	public String getStudyVisitNumber()
	{
		return studyVisitNumber;
	}

	public void setStudyVisitNumber(String studyVisitNumber)
	{
		this.studyVisitNumber = studyVisitNumber;
	}

	public LocalDate getTargetDate()
	{
		return targetDate;
	}

	public void setTargetDate(LocalDate targetDate)
	{
		this.targetDate = targetDate;
	}

	public int getCalendarEventId()
	{
		return calendarEventId;
	}

	public void setCalendarEventId(int calendarEventId)
	{
		this.calendarEventId = calendarEventId;
	}

	public LocalDateTime getLocalStartDate()
	{
		return localStartDate;
	}

	public DateTime getStartDate()
	{
		return startDate;
	}

	public void setLocalStartDate(LocalDateTime localStartDate)
	{
		this.localStartDate = localStartDate;
	}

	public DateTime getEndDate()
	{
		return endDate;
	}

	public LocalDateTime getLocalEndDate()
	{
		return localEndDate;
	}

	public void setLocalEndDate(LocalDateTime localEndDate)
	{
		this.localEndDate = localEndDate;
	}

	public void setStartDate(DateTime startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * Returns 0 when no start date is set, so 0 stands for no start date rather than the epoch
	 * instant.
	 */
	@Override
	public long getStartDateTimeInMSeconds()
	{
		if (startDate != null)
		{
			return startDate.getMillis();
		}
		return 0;
	}

	/**
	 * Same rule as the start date: 0 when endDate is null.
	 */
	public long getEndDateInMSeconds()
	{
		if (endDate != null)
		{
			return endDate.getMillis();
		}
		return 0;
	}

	public void setEndDate(DateTime endDate)
	{
		this.endDate = endDate;
	}

	public String getNotes()
	{
		return notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public int getDay()
	{
		return day;
	}

	public void setDay(int day)
	{
		this.day = day;
	}

	public int getLowRange()
	{
		return lowRange;
	}

	public void setLowRange(int lowRange)
	{
		this.lowRange = lowRange;
	}

	public int getHighRange()
	{
		return highRange;
	}

	public void setHighRange(int highRange)
	{
		this.highRange = highRange;
	}

	public int getScheduledDay()
	{
		return scheduledDay;
	}

	public void setScheduledDay(int scheduledDay)
	{
		this.scheduledDay = scheduledDay;
	}

	public boolean isAllDayEvent()
	{
		return isAllDayEvent;
	}

	public void setAllDayEvent(boolean isAllDayEvent)
	{
		this.isAllDayEvent = isAllDayEvent;
	}

	public boolean isConfirmed()
	{
		return isConfirmed;
	}

	public void setConfirmed(boolean isConfirmed)
	{
		this.isConfirmed = isConfirmed;
	}

	public CalendarDayEvent getCalenderDayEvent()
	{
		return calenderDayEvent;
	}

	public void setCalenderDayEvent(CalendarDayEvent calenderDayEvent)
	{
		this.calenderDayEvent = calenderDayEvent;
	}

	public int getVisitId()
	{
		return visitId;
	}

	public void setVisitId(int visitId)
	{
		this.visitId = visitId;
	}

	/**
	 * calenderDayEvent is dereferenced without a null check, so callers must make sure it is set
	 * first; the id links the row to this visit.
	 */
	public ContentValues getCalendarDayEvents(long calendarId)
	{
		ContentValues values = new ContentValues();
		values.put("subject", calenderDayEvent.getSubject());
		values.put("description", calenderDayEvent.getDescription());
		values.put("_id", id);
		// The calendar id is added only when positive, so 0 or -1 leaves the column out of the
		// row.
		if (calendarId > 0)
		{
			values.put("calendarEventId", calendarId);
		}
		return values;
	}

	/**
	 * Produces one row per notification, each tagged with this visit's id; it returns an empty
	 * list when there is no calendar event or no notification list.
	 */
	public List<ContentValues> getCalendarNotification()
	{
		List<ContentValues> contentValuesList = new ArrayList<>();
		if (calenderDayEvent != null)
		{
			if (calenderDayEvent.getNotifications() != null)
			{
				for (int i = 0; i < calenderDayEvent.getNotifications().size(); i++)
				{
					ContentValues values = new ContentValues();
					values.put("timeScale",
							calenderDayEvent.getNotifications().get(i).getTimeScale());
					values.put("time",
							calenderDayEvent.getNotifications().get(i).getTime());
					values.put("_id", id);
					contentValuesList.add(values);
				}
			}
		}
		return contentValuesList;
	}

	public boolean isNotificationNotRequired()
	{
		return isNotificationNotRequired;
	}

	public void setNotificationNotRequired(boolean notificationNotRequired)
	{
		isNotificationNotRequired = notificationNotRequired;
	}

	public boolean isDisplayConfirmationNotRequired()
	{
		return isDisplayConfirmationNotRequired;
	}

	public void setDisplayConfirmationNotRequired(boolean displayConfirmationNotRequired)
	{
		isDisplayConfirmationNotRequired = displayConfirmationNotRequired;
	}

	public boolean isAdHoc()
	{
		return isAdHoc;
	}

	public void setAdHoc(boolean adHoc)
	{
		isAdHoc = adHoc;
	}

	@Override
	public ContentValues getDbContentValues()
	{
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("name", name);
		values.put("tolerance", tolerance);
		values.put("patientId", patientId);
		values.put("studyId", studyId);
		values.put("studyVisitNumber", studyVisitNumber);
		// The LocalDate is turned into a DateTime through DateUtils and stored as its millis; the
		// reader rebuilds it with a UTC LocalDate.
		if (targetDate != null)
		{
			values.put("targetDate",
					DateUtils.getDateTimeMidnightGmtFromLocalDate(targetDate).getMillis());
		}
		else
		{
			// A missing date is written as an empty string rather than left out, and the same
			// holds for the four date columns below.
			values.put("targetDate", "");
		}
		if (localStartDate != null)
		{
			// The wall-clock value is treated as if it were UTC, so the UTC LocalDateTime on load
			// gives back the same wall clock whatever the device zone: a local 09:30 is stored as
			// the millis of 09:30 UTC and read back as 09:30.
			values.put("localStartDate", localStartDate.toDateTime(DateTimeZone.UTC).getMillis());
		}
		else
		{
			values.put("localStartDate", "");
		}
		if (localEndDate != null)
		{
			values.put("localEndDate", localEndDate.toDateTime(DateTimeZone.UTC).getMillis());
		}
		else
		{
			values.put("localEndDate", "");
		}
		// startDate and endDate are absolute instants, so their millis are stored unchanged and
		// need no zone trick.
		if (startDate != null)
		{
			values.put("startDate", startDate.getMillis());
		}
		else
		{
			values.put("startDate", "");
		}
		if (endDate != null)
		{
			values.put("endDate", endDate.getMillis());
		}
		else
		{
			values.put("endDate", "");
		}
		values.put("notes", notes);
		values.put("location", location);
		values.put("day", day);
		values.put("lowRange", lowRange);
		values.put("highRange", highRange);
		values.put("scheduledDay", scheduledDay);
		// With no acknowledgment, status is written as empty and startOffset as 0;
		// acknowledgedDate is written only when the acknowledgment has one.
		if (acknowledgment != null)
		{
			values.put("status", acknowledgment.getStatus());
			if (acknowledgment.getAcknowledgedDate() != null)
			{
				values.put("acknowledgedDate", acknowledgment.getAcknowledgedDate().getMillis());
			}
			values.put("startOffset", acknowledgment.getStartOffset());
		}
		else
		{
			values.put("status", "");
			values.put("startOffset", 0);
		}
		// Booleans become 1 or 0 because the reader counts only the value 1 as true.
		values.put("isAllDayEvent", isAllDayEvent ? 1 : 0);
		values.put("isConfirmed", isConfirmed ? 1 : 0);
		// for calendar event
		if (calenderDayEvent != null)
		{
			values.put("subject", calenderDayEvent.getSubject());
			values.put("description", calenderDayEvent.getDescription());
			values.put("nativeCalendarId", calenderDayEvent.getNativeCalendarId());
		}
		// Left out when zero, so a row built from a visit with no local event carries no
		// calendarEventId column at all.
		if (calendarEventId != 0)
		{
			values.put("calendarEventId", calendarEventId);
		}
		values.put("isNotificationNotRequired", isNotificationNotRequired ? 1 : 0);
		values.put("isDisplayConfirmationNotRequired", isDisplayConfirmationNotRequired ? 1 : 0);
		values.put("isAdHoc", isAdHoc ? 1 : 0);
		return values;
	}

	private void getVisitsFromCursor(Cursor data)
	{
		ContentValues values = new ContentValues();
		// DatabaseHelper copies the row into the map, so every lookup below works by column name
		// and not by cursor index.
		DatabaseHelper.cursorRowToContentValues(data, values);
		createFromContentValue(values);
	}

	private void createFromContentValue(ContentValues values)
	{
		// Each field is assigned only when its key yields a non-null value of the requested type;
		// otherwise the field keeps its default, for example null for strings or 0 for ints.
		if (values.getAsString("_id") != null)
		{
			id = values.getAsString("_id");
		}
		if (values.getAsString("name") != null)
		{
			name = values.getAsString("name");
		}
		if (values.getAsString("tolerance") != null)
		{
			tolerance = values.getAsString("tolerance");
		}
		if (values.getAsString("patientId") != null)
		{
			patientId = values.getAsString("patientId");
		}
		if (values.getAsString("studyId") != null)
		{
			studyId = values.getAsString("studyId");
		}
		if (values.getAsString("studyVisitNumber") != null)
		{
			studyVisitNumber = values.getAsString("studyVisitNumber");
		}
		if (values.getAsLong("targetDate") != null)
		{
			// Reading the millis in UTC keeps the calendar date that was written at GMT midnight;
			// the device default zone would give the previous day in any zone west of GMT.
			targetDate = new LocalDate(values.getAsLong("targetDate"),
					DateTimeZone.UTC);
		}
		if (values.getAsLong("localStartDate") != null)
		{
			localStartDate = new LocalDateTime(values.getAsLong("localStartDate"),
					DateTimeZone.UTC);
		}
		if (values.getAsLong("localEndDate") != null)
		{
			localEndDate = new LocalDateTime(values.getAsLong("localEndDate"),
					DateTimeZone.UTC);
		}
		if (values.getAsLong("startDate") != null)
		{
			// new DateTime(millis) uses the default zone, which changes only how the time is
			// shown; the instant stays the same.
			startDate = new DateTime(values.getAsLong("startDate"));
		}
		if (values.getAsLong("endDate") != null)
		{
			endDate = new DateTime(values.getAsLong("endDate"));
		}
		if (values.getAsString("notes") != null)
		{
			notes = values.getAsString("notes");
		}
		if (values.getAsString("location") != null)
		{
			location = values.getAsString("location");
		}
		if (values.getAsInteger("day") != null)
		{
			day = values.getAsInteger("day");
		}
		if (values.getAsInteger("lowRange") != null)
		{
			lowRange = values.getAsInteger("lowRange");
		}
		if (values.getAsInteger("highRange") != null)
		{
			highRange = values.getAsInteger("highRange");
		}
		// The database column is "patientVisitId", not "visitId", and the column name and field
		// name must stay paired like this.
		if (values.getAsInteger("patientVisitId") != null)
		{
			visitId = values.getAsInteger("patientVisitId");
		}
		if (values.getAsInteger("scheduledDay") != null)
		{
			scheduledDay = values.getAsInteger("scheduledDay");
		}
		if (values.getAsInteger("isAllDayEvent") != null)
		{
			// Only the value 1 counts as true: 0, 2 or any other integer gives false.
			isAllDayEvent = values.getAsInteger("isAllDayEvent") == 1 ? true : false;
		}
		if (values.getAsInteger("isConfirmed") != null)
		{
			isConfirmed = values.getAsInteger("isConfirmed") == 1 ? true : false;
		}
		if (values.getAsInteger("calendarEventId") != null)
		{
			calendarEventId = values.getAsInteger("calendarEventId");
		}
		// A database load always creates an acknowledgment, even when no status, date or offset
		// column is present, so a loaded visit never has a null acknowledgment and may compare
		// unequal to a JSON-built one with none.
		acknowledgment = new VisitAcknowledgment();
		if (values.getAsString("status") != null)
		{
			acknowledgment.setStatus(values.getAsString("status"));
		}
		Long acknowledgedDate = values.getAsLong("acknowledgedDate");
		if (acknowledgedDate != null)
		{
			acknowledgment.setAcknowledgedDate(new DateTime(acknowledgedDate));
		}
		if (values.getAsInteger("startOffset") != null)
		{
			acknowledgment.setStartOffset(values.getAsInteger("startOffset"));
		}
		values.put("calendarEventId", calendarEventId);

		String nativeCalendarId = values.getAsString("nativeCalendarId");

		// A calendar event is created when a native calendar id exists or the subject is
		// non-empty; with subject "" and no native id, calenderDayEvent stays null.
		if (nativeCalendarId != null || !TextUtils.isEmpty(values.getAsString("subject")))
		{
			calenderDayEvent = new CalendarDayEvent();
			// The native id is set even when null, because the event may have been created on the
			// strength of the subject alone.
			calenderDayEvent.setNativeCalendarId(nativeCalendarId);
			// set subject
			String subject = values.getAsString("subject");
			if (subject != null)
			{
				calenderDayEvent.setSubject(subject);
			}

			// set description
			String description = values.getAsString("description");
			if (description != null)
			{
				calenderDayEvent.setDescription(description);
			}
		}
		// These three flags follow the same rule as the others: a missing column keeps false, and
		// only 1 means true.
		if (values.getAsInteger("isNotificationNotRequired") != null)
		{
			isNotificationNotRequired = values.getAsInteger("isNotificationNotRequired") == 1 ? true : false;
		}
		if (values.getAsInteger("isDisplayConfirmationNotRequired") != null)
		{
			isDisplayConfirmationNotRequired = values.getAsInteger("isDisplayConfirmationNotRequired") == 1 ? true : false;
		}
		if (values.getAsInteger("isAdHoc") != null)
		{
			isAdHoc = values.getAsInteger("isAdHoc") == 1 ? true : false;
		}
	}

	public long getTargetDateMillis()
	{
		return targetDateMillis;
	}

	/**
	 * Compares every field except visitId, calendarEventId and targetDateMillis; two nulls count
	 * as equal, and null never equals a non-null value.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		VisitTask VisitTask = (VisitTask) o;

		if (day != VisitTask.day)
		{
			return false;
		}
		if (highRange != VisitTask.highRange)
		{
			return false;
		}
		if (isAllDayEvent != VisitTask.isAllDayEvent)
		{
			return false;
		}
		if (isConfirmed != VisitTask.isConfirmed)
		{
			return false;
		}
		if (lowRange != VisitTask.lowRange)
		{
			return false;
		}
		if (scheduledDay != VisitTask.scheduledDay)
		{
			return false;
		}
		if (calenderDayEvent != null ? !calenderDayEvent.equals(VisitTask.calenderDayEvent)
				: VisitTask.calenderDayEvent != null)
		{
			return false;
		}
		if (endDate != null ? !endDate.equals(VisitTask.endDate) : VisitTask.endDate != null)
		{
			return false;
		}
		if (id != null ? !id.equals(VisitTask.id) : VisitTask.id != null)
		{
			return false;
		}
		if (localEndDate != null ? !localEndDate.equals(VisitTask.localEndDate)
				: VisitTask.localEndDate != null)
		{
			return false;
		}
		if (localStartDate != null ? !localStartDate.equals(VisitTask.localStartDate)
				: VisitTask.localStartDate != null)
		{
			return false;
		}
		if (location != null ? !location.equals(VisitTask.location) : VisitTask.location != null)
		{
			return false;
		}
		if (name != null ? !name.equals(VisitTask.name) : VisitTask.name != null)
		{
			return false;
		}
		if (notes != null ? !notes.equals(VisitTask.notes) : VisitTask.notes != null)
		{
			return false;
		}
		if (patientId != null ? !patientId.equals(VisitTask.patientId) : VisitTask.patientId != null)
		{
			return false;
		}
		if (startDate != null ? !startDate.equals(VisitTask.startDate) : VisitTask.startDate != null)
		{
			return false;
		}
		if (studyId != null ? !studyId.equals(VisitTask.studyId) : VisitTask.studyId != null)
		{
			return false;
		}
		if (studyVisitNumber != null ? !studyVisitNumber.equals(VisitTask.studyVisitNumber)
				: VisitTask.studyVisitNumber != null)
		{
			return false;
		}
		if (targetDate != null ? !targetDate.equals(VisitTask.targetDate) : VisitTask.targetDate != null)
		{
			return false;
		}
		if (tolerance != null ? !tolerance.equals(VisitTask.tolerance) : VisitTask.tolerance != null)
		{
			return false;
		}
		if (acknowledgment != null ? !acknowledgment.equals(VisitTask.acknowledgment)
				: VisitTask.acknowledgment != null)
		{
			return false;
		}
		if (acknowledgment == null && VisitTask.acknowledgment != null)
		{
			return false;
		}
		if (isNotificationNotRequired != VisitTask.isNotificationNotRequired)
		{
			return false;
		}
		if (isDisplayConfirmationNotRequired != VisitTask.isDisplayConfirmationNotRequired)
		{
			return false;
		}
		return isAdHoc == VisitTask.isAdHoc;
	}

	/**
	 * Uses the same fields as equals but leaves out acknowledgment. This still gives equal objects
	 * equal hashes, since omitting a field can only make more objects share a hash. Each step
	 * multiplies by 31 and adds the next field's hash, or 0 for null and 1 or 0 for flags.
	 */
	@Override
	public int hashCode()
	{
		int result = id != null ? id.hashCode() : 0;
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (tolerance != null ? tolerance.hashCode() : 0);
		result = 31 * result + (patientId != null ? patientId.hashCode() : 0);
		result = 31 * result + (studyId != null ? studyId.hashCode() : 0);
		result = 31 * result + (studyVisitNumber != null ? studyVisitNumber.hashCode() : 0);
		result = 31 * result + (targetDate != null ? targetDate.hashCode() : 0);
		result = 31 * result + (localStartDate != null ? localStartDate.hashCode() : 0);
		result = 31 * result + (localEndDate != null ? localEndDate.hashCode() : 0);
		result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
		result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
		result = 31 * result + (notes != null ? notes.hashCode() : 0);
		result = 31 * result + (location != null ? location.hashCode() : 0);
		result = 31 * result + day;
		result = 31 * result + lowRange;
		result = 31 * result + highRange;
		result = 31 * result + scheduledDay;
		result = 31 * result + (isAllDayEvent ? 1 : 0);
		result = 31 * result + (isConfirmed ? 1 : 0);
		result = 31 * result + (calenderDayEvent != null ? calenderDayEvent.hashCode() : 0);
		result = 31 * result + (isNotificationNotRequired ? 1 : 0);
		result = 31 * result + (isDisplayConfirmationNotRequired ? 1 : 0);
		result = 31 * result + (isAdHoc ? 1 : 0);
		return result;
	}

	/**
	 * The result of super.clone() is not used; the copy is built through setters, so the new
	 * object shares the same acknowledgment and calendar event objects, and changing either one
	 * through one copy shows up in the other.
	 */
	@Override
	public VisitTask clone() throws CloneNotSupportedException
	{
		super.clone();
		VisitTask visitTask = new VisitTask();
		visitTask.setId(id);
		visitTask.setName(name);
		visitTask.setTolerance(tolerance);
		visitTask.setPatientId(patientId);
		visitTask.setStudyId(studyId);
		visitTask.setStudyVisitNumber(studyVisitNumber);
		visitTask.setTargetDate(targetDate);
		// targetDateMillis has no setter, so it is copied directly.
		visitTask.targetDateMillis = targetDateMillis;
		visitTask.setLocalStartDate(localStartDate);
		visitTask.setLocalEndDate(localEndDate);
		visitTask.setStartDate(startDate);
		visitTask.setEndDate(endDate);
		visitTask.setNotes(notes);
		visitTask.setLocation(location);
		visitTask.setDay(day);
		visitTask.setLowRange(lowRange);
		visitTask.setHighRange(highRange);
		visitTask.setScheduledDay(scheduledDay);
		visitTask.setVisitId(visitId);
		visitTask.setAllDayEvent(isAllDayEvent);
		visitTask.setConfirmed(isConfirmed);
		visitTask.setCalendarEventId(calendarEventId);
		visitTask.setCalenderDayEvent(calenderDayEvent);
		visitTask.setAcknowledgment(acknowledgment);
		visitTask.setNotificationNotRequired(isNotificationNotRequired);
		visitTask.setDisplayConfirmationNotRequired(isDisplayConfirmationNotRequired);
		visitTask.setAdHoc(isAdHoc);
		return visitTask;
	}

	/**
	 * A confirmed visit returns startDate, which may be null; an unconfirmed one converts
	 * targetDate through DateUtils into a DateTime at midnight in the server zone.
	 */
	public DateTime getRealVisitDate()
	{
		if (isConfirmed())
		{
			return startDate;
		}
		else
		{
			return DateUtils.getDateTimeMidnightServerTimeZoneFromLocalDate(targetDate);
		}
	}
}
