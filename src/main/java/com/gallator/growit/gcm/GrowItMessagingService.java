/*
 * Turns each incoming push message into a single summary notification. The message text is added
 * to a string set kept in the default SharedPreferences, and every stored line is shown in an
 * inbox-style notification. The message's data map is copied into the extras of the intent that
 * opens NotificationsActivity. Because the notification id is fixed, each new message replaces the
 * previous notification rather than adding one. Its delete intent broadcasts to
 * ClearNotificationListReceiver.
 */
package com.gallator.growit.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.gallator.growit.Constants;
import com.gallator.growit.NotificationsKt;
import com.gallator.growit.activities.NotificationsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Receives the app's push messages. Each message's text becomes a line of the one notification
 * that lists them (the lines are kept under NOTIFICATIONS_SET until it is dismissed or opened);
 * tapping it opens NotificationsActivity with the message's data as extras.
 */
public class GrowItMessagingService extends FirebaseMessagingService {
    /**
     * Posting under this single id replaces the earlier notification instead of stacking another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String text = data.get(GcmUtility.EXTRA_MESSAGE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored set is copied before it is changed, since the set SharedPreferences returns
        // must not be modified. Being a set, a repeated text is kept only once.
        Set<String> lines = new HashSet<>(preferences.getStringSet(Constants.NOTIFICATIONS_SET, new HashSet<>()));
        // A message without text still refreshes the notification with the lines already stored.
        if (text != null) {
            lines.add(text);
        }
        preferences.edit().putStringSet(Constants.NOTIFICATIONS_SET, lines).apply();

        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        // Lines come out in HashSet order, so they may not appear in the order they arrived.
        for (String line : lines) {
            style.addLine(line);
        }

        Intent open = new Intent(this, NotificationsActivity.class);
        // Every data entry becomes a string extra under its own key, which is how Notification
        // reads them back.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            open.putExtra(entry.getKey(), entry.getValue());
        }
        open.putExtra(Constants.FROM_NOTIFICATION, true);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request code
        // 0, so a tap opens the latest message's data.
        PendingIntent tap = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification = NotificationsKt.createTourUnlockNotificationForTour(this, tap, text, style);
        notification.deleteIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(this, ClearNotificationListReceiver.class), PendingIntent.FLAG_IMMUTABLE);
        NotificationsKt.notificationManager(this).notify(NOTIFICATION_ID, notification);
    }
}
