package com.gallator.growit.ionapi;

import android.app.Activity;
import android.content.Context;

import c.d.b.g_2;
import c.d.b.r.b_2;
import c.d.b.r.f_2;

import com.gallator.growit.utility.RequestCompleted;
import com.gallator.growit.utility.SessionManager;

import n.a.a;

public class LogoutHandler {
    private static final String TAG = LogoutHandler.class.getSimpleName();
    private static final String url = "https://profiles.app.example/api/v18/users/sign_out";


    /**
     * Does logout device from server.
     */
    public static void logout(final Activity activity, final Context context, RequestCompleted requestCompleted) {

        f_2 requestBuilder = g_2.k(context);
        requestBuilder.a("POST", url);
        ((b_2) ((b_2) requestBuilder).f("User-Token", SessionManager.getAuthToken())).b().i()
                .g((error, response) -> {
            a.a("Logged out");

            // Logout facebook too
            com.facebook.login.f_2.e().m();
            SessionManager.logout(activity);
        });

    }

}
