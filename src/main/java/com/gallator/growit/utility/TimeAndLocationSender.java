/*
 * Reports when the app was last opened, together with the notification setting from
 * SessionManager. It builds a partial user profile, converts it to JSON and passes it to
 * ProfileSender with an empty response handler.
 */
package com.gallator.growit.utility;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.gallator.growit.ionapi.ProfileSender;
import com.gallator.growit.model.GProfile;
import com.gallator.growit.model.GUser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeAndLocationSender {

    private static final String TAG = "TimeAndLocationSender";

    public static void sendTime(Activity activity) {
        Date time = new Date();
        // Locale.US and the fixed America/Chicago zone make the timestamp's form independent of
        // the device: year-month-day, a literal T, 24-hour time, then the zone's short name.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss z", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
        String formattedTime = dateFormat.format(time);
        GUser userProfile = new GUser();
        GProfile gProfile = new GProfile();
        gProfile.setLastOpenedAppAt(formattedTime);
        gProfile.setReceivingNotifications(SessionManager.isReceivingNotifications());
        userProfile.setgProfile(gProfile);
        // The model is serialized with Gson and parsed back into a JsonObject, the form
        // updateProfile takes, and the response is ignored.
        ProfileSender.updateProfile(activity, "https://profiles.service.example/api/v18/users.json",
                new JsonParser().parse(new Gson().toJson(userProfile)).getAsJsonObject(), response -> {
                });
    }
}
