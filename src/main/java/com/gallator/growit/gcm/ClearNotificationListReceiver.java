/*
 * Clears the stored notification set whenever this receiver gets a broadcast; the static method
 * can also be called directly with any context.
 */
package com.gallator.growit.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@Deprecated
public class ClearNotificationListReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        clearNotifications(context);
    }

    public static void clearNotifications(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        // Putting a null set removes the "notifications_set" key, and apply() writes the change in
        // the background without blocking the caller.
        editor.putStringSet("notifications_set", null);
        editor.apply();
    }
}
