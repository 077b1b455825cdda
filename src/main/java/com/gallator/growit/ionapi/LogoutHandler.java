/*
 * Signs the device out on the server, then clears the local state. The Ion request finishes
 * asynchronously, and its callback runs the Facebook logout and SessionManager.logout on the given
 * activity.
 */
package com.gallator.growit.ionapi;

import android.app.Activity;
import android.content.Context;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.gallator.growit.utility.RequestCompleted;
import com.gallator.growit.utility.SessionManager;

import timber.log.Timber;

public class LogoutHandler {
    private static final String TAG = LogoutHandler.class.getSimpleName();
    private static final String url = "https://profiles.app.example/api/v18/users/sign_out";


    /**
     * Does logout device from server.
     */
    public static void logout(final Activity activity, final Context context, RequestCompleted requestCompleted) {

        LoadBuilder requestBuilder = Ion.with(context);
        // Sign-out is sent as an explicit POST carrying the stored user token as a header.
        requestBuilder.load("POST", url);
        ((B) ((B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken())).asJsonObject().withResponse()
                .setCallback((error, response) -> {
            Timber.d("Logged out");

            // Logout facebook too
            com.facebook.login.LoginManager.getInstance().logOut();
            SessionManager.logout(activity);
        });

    }

}
