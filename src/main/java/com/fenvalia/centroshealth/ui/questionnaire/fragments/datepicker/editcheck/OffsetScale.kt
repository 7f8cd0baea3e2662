/*
 * Time units an offset can be given in, each with a fixed integer value.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker.editcheck

enum class OffsetScale(val value: Int) {
    DAYS(5), HOURS(10), MINUTES(12)
}
