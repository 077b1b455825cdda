package com.gallator.growit.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import c.d.a.b0.e_2;
import c.d.b.g_2;
import c.d.b.r.b_2;
import c.d.b.r.f_2;

import com.google.gson.JsonObject;

@Deprecated
public class ShareReceiver extends BroadcastReceiver {

    private static String TAG = ShareReceiver.class.getSimpleName();

    /**
     * Posts to the share endpoint with the session's User-Token header. Only a reply with no error
     * and a non-null body is logged.
     */
    private void addGrowardShare(Context context) {
        String url = "https://profiles.service.example/api/v18/growards/share";
        f_2<b_2> loadBuilder = g_2.k(context);
        loadBuilder.i(url);
        ((b_2) ((b_2) loadBuilder)
                .f("User-Token", SessionManager.getAuthToken()))
                .b()
                .g(new e_2<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null && result != null) {
                            Log.d(TAG, "Groward Share Sent");
                        }
                    }
                });
    }

    /**
     * The intent is never read, so Share can call this directly with null.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        addGrowardShare(context);
    }
}
