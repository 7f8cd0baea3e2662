/*
 * Turns a picked DateTime into the answer string that a date question stores, choosing the pattern
 * from the question's DateProperty flags. Date plus time gives "yyyy-MM-dd HH:mm", date alone
 * gives "yyyy-MM-dd", and time alone gives "HH:mm".
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker

import com.fenvalia.centroshealth.api.model.questionproperty.DateProperty

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

object IsoDateFormatter {

    /**
     * Returns null when the property is null or neither shouldShowDate nor shouldShowTime is true.
     * The order of the branches makes the combined case win over the single ones.
     */
    fun getIsoAnswer(property: DateProperty?, answeredDate: DateTime): String? {
        return when {
            property?.shouldShowDate() == true && property.shouldShowTime() == true -> {
                getDateTimeIsoAnswer(answeredDate)
            }
            property?.shouldShowDate() == true -> {
                getDateIsoAnswer(answeredDate)
            }
            property?.shouldShowTime() == true -> {
                getTimeIsoAnswer(answeredDate)
            }
            else -> null
        }
    }

    private fun getDateTimeIsoAnswer(time: DateTime): String {
        return DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").print(time)
    }

    private fun getDateIsoAnswer(time: DateTime): String {
        return DateTimeFormat.forPattern("yyyy-MM-dd").print(time)
    }

    private fun getTimeIsoAnswer(time: DateTime): String {
        return DateTimeFormat.forPattern("HH:mm").print(time)
    }
}
