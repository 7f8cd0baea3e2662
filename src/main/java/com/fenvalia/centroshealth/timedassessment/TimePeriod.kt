/*
 * Maps an occurrence time scale to a function that adds that many minutes, hours or days to a
 * date. The name is looked up by valueOf.
 */
package com.fenvalia.centroshealth.timedassessment

import org.joda.time.DateTime

enum class TimePeriod(val calculateTime: (startDate: DateTime, addTo: Int) -> DateTime) {
    MINUTES({ initialDate, addTo -> initialDate.plusMinutes(addTo)} ),
    HOURS({ initialDate, addTo -> initialDate.plusHours(addTo)} ),
    DAYS({ initialDate, addTo -> initialDate.plusDays(addTo) });
}
