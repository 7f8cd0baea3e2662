/*
 * Wraps TimePicker so that the chosen time can never pass an upper limit. The view listens to its
 * own changes, and any selection later than the limit is pushed back to it. Reads and writes of
 * hour and minute go through a TimePickerDelegate picked by API level.
 */
package com.fenvalia.centroshealth.ui.questionnaire.fragments.datepicker

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.TimePicker

import org.joda.time.DateTime

class RangedTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.timePickerStyle,
    defStyleRes: Int = 0
) : TimePicker(context, attrs, defStyleAttr, defStyleRes),
    TimePicker.OnTimeChangedListener {

    /**
     * 23:59 is the latest possible time, so until setMaxTime is called no selection is ever
     * clamped.
     */
    private var maxHour = 23
    private var maxMinute = 59

    private val delegate: TimePickerDelegate

    init {
        setOnTimeChangedListener(this)
        // TimePicker.hour/minute exist only from API 23, and older devices use the
        // currentHour/currentMinute delegate.
        delegate = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TimePickerDelegateTargetM(this)
        } else {
            TimePickerDelegatePreM(this)
        }
    }

    fun setMaxTime(maxHour: Int, maxMinute: Int) {
        this.maxHour = maxHour
        this.maxMinute = maxMinute
        // Applies the new limit at once to the current selection, not only to later changes.
        updateSelectedTime(delegate.hour, delegate.minute)
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        updateSelectedTime(hourOfDay, minute)
    }

    private fun updateSelectedTime(hour: Int, minute: Int) {
        if (isMaxTimeExceeded(hour, minute)) {
            // Example: with a limit of 17:30, picking 17:45 snaps back to 17:30, while 17:30
            // itself is kept.
            delegate.hour = maxHour
            delegate.minute = maxMinute
        }
    }

    private fun isMaxTimeExceeded(hour: Int, minute: Int): Boolean {
        // Both times are put on the same fixed day, so only hour and minute decide the result.
        val maxTime = DateTime(1, 1, 1, maxHour, maxMinute)
        val currentTime = DateTime(1, 1, 1, hour, minute)
        return currentTime.isAfter(maxTime)
    }
}
