/*
 * Records a reward share whenever a broadcast arrives, by sending an authenticated request to the
 * profile service with the Ion library. Share triggers it either through the chooser callback or
 * by calling onReceive directly.
 */
package com.gallator.growit.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.JsonObject;

@Deprecated
public class ShareReceiver extends BroadcastReceiver {

    private static String TAG = ShareReceiver.class.getSimpleName();

    /**
     * The session token is sent in a User-Token header. The JSON response is logged only on
     * success, and errors are neither retried nor reported.
     */
    private void addGrowardShare(Context context) {
        String url = "https://profiles.service.example/api/v18/growards/share";
        LoadBuilder<B> loadBuilder = Ion.with(context);
        loadBuilder.load(url);
        ((B) ((B) loadBuilder)
                .setHeader("User-Token", SessionManager.getAuthToken()))
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (e == null && result != null) {
                            Log.d(TAG, "Groward Share Sent");
                        }
                    }
                });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent is never read, which lets Share call this with a null intent.
        addGrowardShare(context);
    }
}
