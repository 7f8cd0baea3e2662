/*
 * Implements TimePickerDelegate on API 23 and later through TimePicker.hour and TimePicker.minute.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker

import android.os.Build
import android.widget.TimePicker

import androidx.annotation.RequiresApi

/**
 * RangedTimePicker only builds this class after checking SDK_INT against M.
 */
@RequiresApi(Build.VERSION_CODES.M)
internal class TimePickerDelegateTargetM(val timePicker: TimePicker): TimePickerDelegate {

    override var hour: Int
        get() = timePicker.hour
        set(value) {
            timePicker.hour = value
        }

    override var minute: Int
        get() = timePicker.minute
        set(value) {
            timePicker.minute = value
        }
}
