/*
 * Converts Joda `DateTime` values between UTC, the device's default zone and a per-user "server"
 * zone. It also builds display strings through Android's locale-aware date and time formatters.
 * The server zone is read from the current user's settings in the app's shared event state, and
 * the device default is used when no user is set, so results depend on who is logged in. Wire
 * strings are printed and parsed with one fixed pattern. Display methods first move the instant
 * into the device zone, then join a date part and a time part with a normalized divider. Day
 * bounds, rounding and limitation-period bounds are derived from the current device clock.
 */
package com.fenvalia.centroshealth.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.fenvalia.centroshealth.CentrosHealth;
import com.fenvalia.centroshealth.api.model.EventDateTimeZone;
import com.fenvalia.centroshealth.api.model.Limitation;
import com.fenvalia.centroshealth.api.model.TimeScale;
import com.fenvalia.centroshealth.api.model.User;
import com.fenvalia.earlylook.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Duration;
import org.joda.time.Instant;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * <p>
 * Scenarios of using:
 * 1. Current moment in Utc GMT (for all dates that server returns)
 * getCurrentGMTTime()
 * 2. Current moment in local device time zone GMT+..
 * getCurrentDeviceDateTime()
 * 3. Get device date converted from GMT time
 * getDeviceTimeFromGMTTime()
 */
public final class DateUtils {
  /**
   * The pattern has two fraction digits and a numeric offset. Its only use is printing epoch
   * millis in `getCurrentGMTDateTimeForLogger`, in the formatter's zone, which is not set here.
   */
  private static final DateTimeFormatter LOG_DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSZ");
  /**
   * Wire format with a comma between the date and the time, millisecond precision and a numeric
   * offset. It is used both to print and to parse, so changing it changes what the other side must
   * send and accept.
   */
  private static final DateTimeFormatter SERVER_DATE_TIME_FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd,HH:mm:ss.SSSZ");

  /**
   * The UTC bounds `minDate` and `maxDate` are returned by the limitation-period methods whenever
   * the period is not measured in months.
   */
  private static final DateTime minDate = new DateTime(0, 01, 01, 00, 00, 00, DateTimeZone.UTC);
  private static final DateTime maxDate = new DateTime(9999, 01, 01, 00, 00, 00, DateTimeZone.UTC);


  /**
   * Prints in the `DateTime`'s own zone, with month text in the default locale. For example, the
   * 13th of June gives "13-Jun".
   */
  public static String getReviewScreenDate(DateTime dateTime) {
    DateTimeFormatter fmt = DateTimeFormat.forPattern("dd-MMM");
    return fmt.print(dateTime);
  }


  /**
   * Always uses a 24-hour clock, e.g. "17:10", whatever the device's 12/24-hour setting.
   */
  public static String getReviewScreenTime(DateTime dateTime) {
    DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
    return fmt.print(dateTime);
  }

  public static String getReviewScreenDateTime(DateTime dateTime) {
    DateTimeFormatter fmt = DateTimeFormat.forPattern("dd-MMM HH:mm");
    return fmt.print(dateTime);
  }

  /**
   * Returns server representation of the date.
   */
  public static String getClearedDate(DateTime dateTime) {
    // The day is taken in the user's settings zone. For example, 23:30 UTC in a UTC+2 settings
    // zone yields the next calendar day.
    return getLocalDateStringInTimeZone(dateTime, getServerTimeZone());
  }

  /**
   * Returns local representation of the date.
   */
  public static String getClearedDateLocalTimeZone(DateTime dateTime) {
    return getLocalDateStringInTimeZone(dateTime, DateTimeZone.getDefault());
  }

  /**
   * Re-expresses the same instant in `timeZone`, then drops the time and zone.
   * `LocalDate.toString` yields ISO "yyyy-MM-dd".
   */
  private static String getLocalDateStringInTimeZone(DateTime dateTime, DateTimeZone timeZone) {
    DateTime dtInTimeZone = new DateTime(dateTime, timeZone);
    LocalDate localDate = dtInTimeZone.toLocalDate();
    return localDate.toString();
  }

  /**
   * Only the instant matters here. The `java.text` formatter renders it in the default time zone,
   * using the device's date-format preference.
   */
  public static String getNativeDate(Context context, DateTime dateTime) {
    Date dateObject = dateTime.toDate();
    java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
    return dateFormat.format(dateObject);
  }

  public static String getNativeTime(Context context, DateTime dateTime) {
    Date dateObject = dateTime.toDate();
    SimpleDateFormat timeFormat = getNativeTimeFormat(context);
    return timeFormat.format(dateObject);
  }

  public static String getAnsweredTimeForDisplay(DateTime dateTime) {
    return getNativeTime(CentrosHealth.getAppContext(), dateTime);
  }

  /**
   * The cast relies on the platform returning a `SimpleDateFormat`. The pattern follows the
   * device's 12/24-hour setting.
   */
  public static SimpleDateFormat getNativeTimeFormat(Context context) {
    return (SimpleDateFormat) DateFormat.getTimeFormat(context);
  }

  private static String getNativeMediumDate(Context context, DateTime dateTime) {
    Date dateObject = dateTime.toDate();
    java.text.DateFormat dateFormat = DateFormat.getMediumDateFormat(context);
    return dateFormat.format(dateObject);
  }

  private static String getNativeLongDate(Context context, DateTime dateTime) {
    Date dateObject = dateTime.toDate();
    java.text.DateFormat dateFormat = DateFormat.getLongDateFormat(context);
    return dateFormat.format(dateObject);
  }

  /**
   * With no user logged in, the device zone is used. Otherwise the zone id comes from the user's
   * settings; Joda rejects an unrecognized id with an `IllegalArgumentException`.
   */
  public static DateTimeZone getServerTimeZone() {
    User currentUser = CentrosHealth.getEventChangeManager().getState().getUser();
    return currentUser == null ?
      DateTimeZone.getDefault() : DateTimeZone.forID(currentUser.getSettings().getTimeZone());
  }

  public static String getServerFormattedGmtDateTimeString(long argTime) {
    // The long is read as epoch milliseconds.
    return getServerFormattedGmtDateTimeString(new DateTime(argTime));
  }

  public static String getServerFormattedGmtDateTimeString(DateTime argTime) {
    // Moving to UTC first means the printed fields are UTC wall-clock values with a zero offset.
    DateTime gmtDateTime = argTime.withZone(DateTimeZone.UTC);
    return SERVER_DATE_TIME_FORMATTER.print(gmtDateTime);
  }

  /**
   * Parses date into DateTime fields based on date time format used on server.
   */
  public static DateTime getDateTimeFromServerFormattedDateTimeString(String argTime) {
    // Joda converts the parsed instant into the default zone because offset parsing is not enabled
    // on this formatter.
    return SERVER_DATE_TIME_FORMATTER.parseDateTime(argTime);
  }

  /**
   * Parses date into LocalDate fields based on date time format used on server.
   */
  public static LocalDate getLocalDateFromServerFormattedDateTimeString(String argTime) {
    // The date fields are taken as written in the text and the offset is ignored. So a string
    // whose date part reads "2016-08-02,23:30" yields that date whatever offset follows.
    return SERVER_DATE_TIME_FORMATTER.parseLocalDate(argTime);
  }

  /**
   * Returns server representation of a date time based on current device time zone
   */
  public static String getServerFormattedLocalDateTimeString(DateTime dateTime) {
    return SERVER_DATE_TIME_FORMATTER.print(dateTime.withZone(DateTimeZone.getDefault()));
  }

  public static String getDeviceMediumDateTimeString(String divider, DateTime dateTime, Context context) {
    // A null input yields an empty string rather than an exception.
    if (dateTime == null) {
      return "";
    }

    divider = prepareDividerString(divider);
    // Both parts are formatted from the same device-zone instant, so the date and the time always
    // describe one moment.
    DateTime dt = dateTime.withZone(DateTimeZone.getDefault());
    return getNativeMediumDate(context, dt)
      + divider
      + getNativeTime(context, dt);
  }

  public static String getDeviceDateTimeString(String divider, DateTime dateTime, Context context) {
    if (dateTime == null) return "";

    divider = prepareDividerString(divider);

    DateTime dt = dateTime.withZone(DateTimeZone.getDefault());
    return getNativeDate(context, dt)
      + divider
      + getNativeTime(context, dt);
  }

  /**
   * Get current date in format of e.g. "Jun 13"
   *
   * @return date string
   */
  public static String getTodayMonthDateString(Context context) {
    LocalDate today = getCurrentDeviceDateTime().toLocalDate();
    return getMonthDateStringFromDate(context, today);
  }

  /**
   * Get tomorrow date in format of e.g. "Jun 14"
   *
   * @return date string
   */
  public static String getTomorrowMonthDateString(Context context) {
    LocalDate tomorrow = getCurrentDeviceDateTime().plusDays(1).toLocalDate();
    return getMonthDateStringFromDate(context, tomorrow);
  }

  public static String getMonthDateStringFromDate(Context context, LocalDate date) {
    // Supplies midnight UTC of `date`; `FORMAT_UTC` then makes Android format in UTC as well. This
    // keeps the shown day equal to `date` in any device zone.
    DateTime dateTime = date.toDateTime(Instant.EPOCH);
    return android.text.format.DateUtils.formatDateTime(context, dateTime.getMillis(),
      android.text.format.DateUtils.FORMAT_ABBREV_MONTH
        | android.text.format.DateUtils.FORMAT_UTC
        | android.text.format.DateUtils.FORMAT_NO_YEAR);
  }

  public static String getWeekDayStringFromDate(LocalDate date) {
    // Short weekday text in the default locale, e.g. "Mon".
    return date.dayOfWeek().getAsShortText();
  }

  public static String getTodayDayShortString() {
    LocalDate today = getCurrentDeviceDateTime().toLocalDate();
    return getWeekDayStringFromDate(today);
  }

  public static String getTomorrowDayShortString() {
    LocalDate tomorrow = getCurrentDeviceDateTime().plusDays(1).toLocalDate();
    return getWeekDayStringFromDate(tomorrow);
  }

  private static long getStartOfDayMillisInTimezone(long inputTimeInMillis, DateTimeZone timezone) {
    DateTime dateTime = new DateTime(inputTimeInMillis, timezone);
    // `millisOfDay` at its minimum gives the first millisecond of that calendar day in `timezone`.
    DateTime startOfDayForDateTime = dateTime.millisOfDay().withMinimumValue();
    return startOfDayForDateTime.getMillis();
  }

  public static long getEndOfDayMillisInTimezone(long inputTimeInMillis, DateTimeZone timezone) {
    DateTime dateTime = new DateTime(inputTimeInMillis, timezone);
    // The maximum `millisOfDay` is 23:59:59.999 of the day in `timezone`.
    DateTime startOfDayForDateTime = dateTime.millisOfDay().withMaximumValue();
    return startOfDayForDateTime.getMillis();
  }

  public static long getStartOfTodayMillis() {
    return getStartOfDayMillisInTimezone(getCurrentMillis(), DateTimeZone.getDefault());
  }

  public static long getStartOfTomorrowMillis() {
    // One day is added to "now" before flooring, so the result is midnight at the start of
    // tomorrow in the device zone.
    return getStartOfDayMillisInTimezone(DateTime.now().plusDays(1).getMillis(), DateTimeZone.getDefault());
  }

  public static long getEndOfTodayMillis() {
    return getEndOfDayMillisInTimezone(getCurrentMillis(), DateTimeZone.getDefault());
  }

  public static long getEndOfTomorrowMillis() {
    return getEndOfDayMillisInTimezone(DateTime.now().plusDays(1).getMillis(), DateTimeZone.getDefault());
  }

  /**
   * Returns date formatted for private diary.
   * e.g. 02/08/2016 @ 09:07 AM or August 2, 2016 at 09:30 AM
   *
   * @param dateTime - DateTime
   * @return date String
   */
  public static String getFormattedDateTimeForPrivateDiary(Context context, DateTime dateTime, boolean forFeed) {
    if (dateTime == null) return "";

    String divider;
    // The feed form uses the short native date and a symbol divider. The other form uses the long
    // date and the localized "at" label, e.g. "02/08/2016 @ 09:07 AM" versus "August 2, 2016 at
    // 09:30 AM".
    if (forFeed) {
      divider = context.getString(R.string.lbl_atrate_symbol);
      return getNativeDate(context, dateTime)
        + prepareDividerString(divider)
        + getNativeTime(context, dateTime);
    } else {
      divider = context.getString(R.string.date_at);
      return getNativeLongDate(context, dateTime)
        + prepareDividerString(divider)
        + getNativeTime(context, dateTime);
    }
  }

  /**
   * Returns time formatted in native format.
   * e.g. 09:15 AM
   *
   * @param dateTime DateTime
   * @return time String
   */
  public static String getFormattedTime(Context context, DateTime dateTime) {
    return getNativeTime(context, dateTime);
  }

  /**
   * Returns date with weekday and year formatted in native format.
   *
   * @return date String
   * @Param dateTime DateTime
   */
  public static String getDateString(Context context, DateTime dateTime) {
    // Android formats the instant in the device's default zone, so the `DateTime`'s own zone is
    // ignored.
    return android.text.format.DateUtils.formatDateTime(context, dateTime.getMillis(),
      android.text.format.DateUtils.FORMAT_SHOW_DATE
        | android.text.format.DateUtils.FORMAT_SHOW_YEAR
        | android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY);
  }

  /**
   * Returns current GMT time.
   *
   * @return DateTime
   */
  public static DateTime getCurrentGMTTime() {
    return new DateTime(DateTimeZone.UTC);
  }

  public static String getCurrentGMTDateTimeForLogger() {
    return LOG_DATE_TIME_FORMATTER.print(getCurrentMillis());
  }

  public static DateTime getCurrentDeviceDateTime() {
    return DateTime.now();
  }

  /**
   * @param GMTDateTime date time in GMT
   * @return date time in native time zone
   */
  public static DateTime getDeviceTimeFromGMTTime(DateTime GMTDateTime) {
    return GMTDateTime.withZone(DateTimeZone.getDefault());
  }

  /**
   * Used for review screen in Quick Entry.
   * e.g. 17:10, Jun 13
   */
  public static String getFormattedTimeDate(Context context, DateTime dateTime) {
    // The time is rendered from the instant, while the date comes from the `DateTime`'s own zone
    // fields via `toLocalDate`.
    return getFormattedTime(context, dateTime) + ", " + getMonthDateStringFromDate(context, dateTime.toLocalDate());
  }

  /**
   * e.g. June 5, 2014 3:06 PM
   *
   * @return String
   */
  public static String getFormattedDateTimeInLocalTime(Context context, DateTime dateTime) {
    return getNativeLongDate(context, dateTime) + " " + getNativeTime(context, dateTime);
  }

  public static boolean isSameLocalDay(DateTime gmtDateTime, DateTime dateInCurrentDayGMT) {
    // Both instants are moved to the device zone before their dates are compared. For example,
    // 23:30 and 00:30 UTC on consecutive days both fall on the second day in UTC+1.
    LocalDate localDate1 = gmtDateTime.withZone(DateTimeZone.getDefault()).toLocalDate();
    LocalDate localDate2 = dateInCurrentDayGMT.withZone(DateTimeZone.getDefault()).toLocalDate();
    return isSameLocalDay(localDate1, localDate2);
  }

  static boolean isSameLocalDay(LocalDate gmtDateTime, LocalDate dateInCurrentDayGMT) {
    return gmtDateTime.isEqual(dateInCurrentDayGMT);
  }

  public static int compareLocal(DateTime gmtDateTime, DateTime dateInCurrentDayGMT) {
    // `DateTimeComparator` compares the full instants and returns a negative, zero or positive
    // result.
    DateTimeComparator dateTimeComparator = DateTimeComparator.getInstance();
    return dateTimeComparator.compare(
      gmtDateTime.withZone(DateTimeZone.getDefault()),
      dateInCurrentDayGMT.withZone(DateTimeZone.getDefault()));
  }

  private static long getDeviceZoneOffset() {
    // The offset is in milliseconds at the current instant, including daylight saving, e.g.
    // 3600000 for UTC+1.
    return DateTimeZone.getDefault().getOffset(getCurrentDeviceDateTime());
  }

  /**
   * @param daysFromToday - days from today, e.g. 0 = today, 1 = tomorrow, 2 = the day after tomorrow
   * @return last moment of that day in the device time zone.
   */
  public static Date getFutureDatesForVisitConfirmation(int daysFromToday) {
    // For example, 0 gives today at 23:59:59.999 device time, converted to a `java.util.Date`.
    return getCurrentDeviceDateTime()
      .plusDays(daysFromToday)
      .millisOfDay()
      .withMaximumValue()
      .toDate();
  }

  /**
   * @return device timezone properties
   */
  public static Map<String, Object> getTimezonePropertiesMap() {
    // The `timezoneId` and `gmtOffsetInMs` keys carry the same two values as
    // `getGeneratedDateTimeZone`, here as a map.
    Map<String, Object> additionalProperties = new HashMap<>();
    additionalProperties.put("timezoneId", DateTimeZone.getDefault().getID());
    additionalProperties.put("gmtOffsetInMs", getDeviceZoneOffset());
    return additionalProperties;
  }

  /**
   * @return device timezone properties
   */
  public static EventDateTimeZone getGeneratedDateTimeZone() {
    return new EventDateTimeZone(DateTimeZone.getDefault().getID(), getDeviceZoneOffset());
  }

  /**
   * The divider must not be null. It is trimmed first: a lone "," becomes ", ", any other text is
   * padded on both sides ("@" becomes " @ "), and empty becomes a single space.
   */
  private static String prepareDividerString(String divider) {
    divider = divider.trim();
    if (!TextUtils.isEmpty(divider)) {
      if (divider.equals(",")) {
        divider += " ";
      } else {
        divider = " " + divider + " ";
      }
    } else {
      divider = " ";
    }
    return divider;
  }

  public static long getCurrentMillis() {
    DateTime deviceDateTime = getCurrentDeviceDateTime();
    return deviceDateTime.getMillis();
  }

  public static int getDaysTillUpdateIsNeeded(LocalDate date) {
    LocalDate today = getCurrentDeviceDateTime().toLocalDate();
    // Positive for future dates and negative for past ones. For example, a date two days ahead
    // gives 2, and today gives 0.
    return Days.daysBetween(today, date).getDays();
  }

  public static DateTime getDateTimeMidnightGmtFromLocalDate(LocalDate date) {
    // Midnight at the start of `date` in UTC, independent of the device zone.
    return date.toDateTime(LocalTime.MIDNIGHT, DateTimeZone.UTC);
  }

  public static DateTime getDateTimeMidnightServerTimeZoneFromLocalDate(LocalDate date) {
    return date.toDateTime(LocalTime.MIDNIGHT, getServerTimeZone());
  }

  public static DateTime getAnsweredTime(DateTime answeredTime,
                                         int answeredHour, int answeredMin, int answeredSec, int answeredMilliSec) {
    // A null value falls back to the current moment. The date part is kept and only the four time
    // fields are replaced; out-of-range values make Joda throw.
    if (answeredTime == null) {
      answeredTime = getCurrentDeviceDateTime();
    }
    return answeredTime
      .withHourOfDay(answeredHour)
      .withMinuteOfHour(answeredMin)
      .withSecondOfMinute(answeredSec)
      .withMillisOfSecond(answeredMilliSec);
  }

  public static DateTime getAnsweredDate(int answeredYear, int answeredMonth, int answeredDay) {
    // Starts from "now" and overrides the year, month and day in order, then rounds to midnight.
    // Joda clamps the day when the month is set: from the 31st, setting February first lands on
    // its last day, and `withDayOfMonth` then applies the requested day.
    DateTime dateTime = getCurrentDeviceDateTime()
      .withYear(answeredYear)
      .withMonthOfYear(answeredMonth)
      .withDayOfMonth(answeredDay);
    return roundToDay(dateTime);
  }

  public static DateTime roundToMinutes(DateTime dateTime) {
    // Rebuilds the value from its fields in the default zone, dropping seconds and milliseconds.
    // For example, 17:10:45.123 becomes 17:10:00.000.
    return new DateTime(dateTime.getYear(),
      dateTime.getMonthOfYear(),
      dateTime.getDayOfMonth(),
      dateTime.getHourOfDay(),
      dateTime.getMinuteOfHour(),
      0, 0);
  }

  public static DateTime roundToDay(DateTime dateTime) {
    // Midnight of the same calendar day, built in the default zone.
    return new DateTime(dateTime.getYear(),
      dateTime.getMonthOfYear(),
      dateTime.getDayOfMonth(),
      0, 0, 0, 0);
  }

  public static DateTime getTimeOnly(DateTime dateTime) {
    // Takes today's date from the device clock and the hour and minute from `dateTime`, with
    // seconds and milliseconds zeroed.
    DateTime today = new DateTime();
    return new DateTime(today.getYear(),
      today.getMonthOfYear(),
      today.getDayOfMonth(),
      dateTime.getHourOfDay(),
      dateTime.getMinuteOfHour(),
      0, 0);
  }

  public static long getCurrentMillisWithServerTimeZoneShift() {
    // Subtracts the signed shift from `getShiftForServerTimeZoneInMillis`. With the device at
    // UTC+2 and the server zone at UTC the shift is -7200000, so the result is two hours later.
    return getCurrentMillis() - getShiftForServerTimeZoneInMillis();
  }

  /**
   * Checks if a date is today.
   *
   * @throws IllegalArgumentException if partial doesn't have fields needed: day of month, month of year, and year
   */
  public static boolean isToday(ReadablePartial partial) {
    // All three fields must be present before the partial can be turned into a `LocalDate`.
    if (!partial.isSupported(DateTimeFieldType.dayOfMonth()) ||
      !partial.isSupported(DateTimeFieldType.monthOfYear()) ||
      !partial.isSupported(DateTimeFieldType.year())) {
      throw new IllegalArgumentException("isToday() must be passed a ReadablePartial that supports day of month, month of year and year.");
    }
    final LocalDate localDate;
    if (partial instanceof LocalDate) {
      localDate = (LocalDate) partial;
    } else {
      localDate = new LocalDate(partial);
    }
    // "Today" is the current date in the default zone.
    return LocalDate.now().compareTo(localDate) == 0;
  }

  public static boolean isToday(ReadableInstant instant) {
    // The instant's date is taken in the instant's own zone, but it is compared against today in
    // the default zone.
    return LocalDate.now().compareTo(new LocalDate(instant)) == 0;
  }

  /**
   * Returns the shift in milliseconds for the server timezone
   *
   * @return shift in milliseconds
   */
  private static long getShiftForServerTimeZoneInMillis() {
    DateTime deviceDateTime = getCurrentDeviceDateTime();
    DateTime atTimeZoneOfUserSettings = deviceDateTime.withZone(getServerTimeZone());
    // Compares wall-clock readings of the same instant in the two zones. For example, a device at
    // 12:00 and a server zone at 10:00 give a period of -2 hours, i.e. -7200000 ms.
    Period difference = new Period(deviceDateTime.toLocalDateTime(), atTimeZoneOfUserSettings.toLocalDateTime());
    Duration duration = difference.toStandardDuration();
    return duration.getMillis();
  }

  /**
   * parses the dateTimeString from pattern1 to pattern2
   */
  public static DateTime parseFormats(String dateTimeString, String pattern1, String pattern2) {
    DateTimeFormatter f1 = DateTimeFormat.forPattern(pattern1);
    DateTimeFormatter f2 = DateTimeFormat.forPattern(pattern2);
    // Parses with `pattern1`, then prints and re-parses with `pattern2`. Fields absent from
    // `pattern2` are reset, e.g. `pattern2` "yyyy-MM-dd" yields midnight.
    DateTime formatter = f1.parseDateTime(dateTimeString);
    return f2.parseDateTime(f2.print(formatter));
  }

  public static DateTime convertToServerRepresentation(DateTime dateTime) {
    // Keeps the wall-clock fields, reads them as server-zone time, then expresses that instant in
    // the device zone. For example, 10:00 with the server at UTC becomes 12:00 on a UTC+2 device.
    return dateTime
      .toLocalDateTime()
      .toDateTime(getServerTimeZone())
      .withZone(DateTimeZone.getDefault());
  }

  public static DateTime convertFromServerRepresentation(DateTime dateTime) {
    // The inverse of `convertToServerRepresentation`: it takes the instant's wall-clock fields in
    // the server zone and reinterprets them in the default zone.
    return new LocalDateTime(dateTime, getServerTimeZone()).toDateTime();
  }

  public static DateTime getLimitationPeriodStart(Limitation limitation, DateTime endDate) {
    if (limitation.getCompletePeriod().getTimeScale() == TimeScale.MONTHS) {
      // For a month period of length N, the start is the first day of the month N-1 months before
      // `endDate`, at midnight in the default zone. For example, N=3 and an August `endDate` give
      // 1 June 00:00.
      DateTime startDate = endDate.minusMonths(limitation.getCompletePeriod().getTimePeriod() - 1);
      return new DateTime(startDate.year().get(), startDate.monthOfYear().get(), 1, 0, 0, 0);
    } else return minDate;
  }

  public static DateTime getLimitationPeriodEnd(Limitation limitation, DateTime endDate) {
    // Goes from the 1st of `endDate`'s month at 23:59:59, forward one month, then back one day.
    // The result is the last day of that month, e.g. the 29th in a leap-year February.
    if (limitation.getCompletePeriod().getTimeScale() == TimeScale.MONTHS)
      return new DateTime(endDate.year().get(), endDate.monthOfYear().get(), 1, 23, 59, 59)
        .plusMonths(1)
        .minusDays(1);
    else return maxDate;

  }

  public static int getMinutesAmountInDays(int days) {
    // Plain int arithmetic: 1 day gives 1440, and more than 1491308 days overflows.
    return days * 24 * 60;
  }

  public static int getMinutesAmountInHours(int hours) {
    return hours * 60;
  }

}
