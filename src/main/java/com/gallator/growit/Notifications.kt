/*
 * Gets the system NotificationManager and registers the tour channel on Android 8.0 and later. It
 * also builds auto-cancelling tour-unlock notifications for that channel. Call
 * notificationManager() before posting so the channel exists on newer versions.
 */
package com.gallator.growit

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Used both to register the channel and in the builder; the two must match for notifications to
 * land in the registered channel.
 */
const val TOUR_NOTIFICATION_CHANNEL_ID = "tour_notification_channel_id"

fun Context.notificationManager(): NotificationManager {
    val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        var channel = NotificationChannel(
            TOUR_NOTIFICATION_CHANNEL_ID,
            getString(R.string.tour_notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        channel.description = getString(R.string.tour_notification_channel_description)
        // Runs on every call; creating a channel whose id already exists does not add a duplicate.
        manager.createNotificationChannel(channel)
    }

    return manager
}

fun Context.createTourUnlockNotificationForTour(
    pendingIntent: PendingIntent,
    content: String?,
    notificationCompat: NotificationCompat.InboxStyle
): Notification {

    // Priority set below only affects versions before Android 8.0, where the channel's importance
    // takes over.
    val notificationBuilder = NotificationCompat.Builder(this, TOUR_NOTIFICATION_CHANNEL_ID)
        .setSmallIcon(R.drawable.growit_appicon)
        .setContentTitle(getString(R.string.growit))
        .setContentText(content)
        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        .setStyle(notificationCompat)
        .setAutoCancel(true)
        .setContentIntent(pendingIntent)

    return notificationBuilder.build()
}
