/*
 * Derives the fire times of patient event notifications from an event task's start time.
 * generateNotifications copies each prototype notification onto a new task.
 * recalculateNotifications updates the push notifications of an existing task in place. Both move
 * the start by the notification's offset through generateStartTime.
 */
package com.fenvalia.centroshealth.timedassessment

import com.fenvalia.centroshealth.api.model.EventTask
import com.fenvalia.centroshealth.api.model.PatientEventNotification
import com.fenvalia.centroshealth.utils.DateUtils
import java.util.Collections
import java.util.Locale
import org.joda.time.DateTime

object EventNotificationsGenerator {

    @Throws(CloneNotSupportedException::class)
    fun generateNotifications(task: EventTask, startDateSpecifiedWithTime: Boolean = false): List<PatientEventNotification> {
        val patientNotifications = mutableListOf<PatientEventNotification>()
        for (notification in task.patientEventNotifications) {
            // Clones so the definition's prototype notifications stay untouched; each copy takes
            // the task's id.
            val patientEventNotification = notification.clone() as PatientEventNotification
            patientEventNotification.id = task.getId()

            // Push notifications use the stored start as is. Others use the start converted from
            // server representation. When startDateSpecifiedWithTime is true, non-push
            // notifications keep their cloned dateTime.
            if (patientEventNotification.notificationType == "push") {
                val startDate = task.getStartDateTime()
                patientEventNotification.dateTime = generateStartTime(patientEventNotification, startDate)
            } else if (!startDateSpecifiedWithTime) {
                val startDateRepresentation = DateUtils.convertFromServerRepresentation(task.getStartDateTime())
                patientEventNotification.dateTime = generateStartTime(patientEventNotification, startDateRepresentation)
            }

            patientEventNotification.localDateTime = null
            patientEventNotification.setPrototype(false)
            patientNotifications.add(patientEventNotification)
        }
        // Read-only view, so callers cannot add to the generated list.
        return Collections.unmodifiableList(patientNotifications)
    }

    fun recalculateNotifications(task: EventTask) {
        for (notification in task.patientEventNotifications) {
            // Only push notifications are moved to the task's current start; the others keep their
            // time.
            if (notification.notificationType == "push") {
                val startDate = task.getStartDateTime()
                notification.dateTime = generateStartTime(notification, startDate)
            }
        }
    }

    // Shifts the start date by the notification offset, before or after the event
    private fun generateStartTime(notification: PatientEventNotification, startDate: DateTime): DateTime {
        // Example: timeScale "Hours", time 2, not after the event, start 10:00 gives 08:00. The
        // scale is matched in any case, and anything other than hours or minutes throws
        // BadInputException.
        val notificationInMinutes: Int
        when (notification.getTimeScale().toLowerCase(Locale.ROOT)) {
            "hours" -> notificationInMinutes = notification.getTime() * 60
            "minutes" -> notificationInMinutes = notification.getTime()
            else -> throw BadInputException().apply {
                setMessage("Notification timeScale has a wrong value: ${notification.getTimeScale()}")
            }
        }
        return if (notification.isAfterEvent) {
            DateTime(startDate).plusMinutes(notificationInMinutes)
        } else {
            DateTime(startDate).minusMinutes(notificationInMinutes)
        }
    }


}
