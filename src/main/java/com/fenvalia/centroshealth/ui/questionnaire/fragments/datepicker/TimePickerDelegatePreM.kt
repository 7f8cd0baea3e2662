/*
 * Implements TimePickerDelegate for devices below API 23 through the TimePicker's
 * currentHour/currentMinute properties.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker

import android.widget.TimePicker

internal class TimePickerDelegatePreM(val timePicker: TimePicker) : TimePickerDelegate {

    /**
     * currentHour and currentMinute are boxed Integers and are unboxed to Int here.
     */
    override var hour: Int
        get() = timePicker.currentHour
        set(value) {
            timePicker.currentHour = value
        }

    @Suppress("DEPRECATION")
    override var minute: Int
        get() = timePicker.currentMinute
        set(value) {
            timePicker.currentMinute = value
        }
}
