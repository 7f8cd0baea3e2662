/*
 * Reports whether the app can post notifications: app-wide enablement is checked first.
 */
package com.fenvalia.centroshealth.utils

import android.app.NotificationManager
import android.content.Context
import android.content.Context.NOTIFICATION_SERVICE
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.core.app.NotificationManagerCompat

/**
 * Check if notifications are enabled or not.
 */
fun areNotificationsEnabled(context: Context): Boolean {
    val notificationService = context
        .getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    val notificationManagerCompat = NotificationManagerCompat.from(context)
    val areEnabled = notificationManagerCompat.areNotificationsEnabled()
    if (!areEnabled) {
        return false
    }
    // On API 26 and above, a single channel with importance NONE makes the result false; with no
    // channels at all, `all` returns true.
    if (SDK_INT >= Build.VERSION_CODES.O) {
        return notificationService
            .notificationChannels
            .all { it.importance != NotificationManager.IMPORTANCE_NONE }
    }
    return true
}
