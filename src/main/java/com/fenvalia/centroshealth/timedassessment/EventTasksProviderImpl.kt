package com.fenvalia.centroshealth.timedassessment

import org.joda.time.DateTime

/**
 * Drops seconds and millis while keeping the zone, e.g. 10:15:42.123 becomes 10:15:00.000.
 */
fun trimToMinutes(dateTime: DateTime): DateTime =
    DateTime(dateTime).withSecondOfMinute(0).withMillisOfSecond(0)
