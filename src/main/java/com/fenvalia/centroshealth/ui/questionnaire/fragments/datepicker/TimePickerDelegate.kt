/*
 * Gives hour and minute access to a TimePicker behind one interface, so callers need no API-level
 * checks.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker

internal interface TimePickerDelegate {
    var hour: Int
    var minute: Int
}
