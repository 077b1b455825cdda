/*
 * Stand-in for Google Play services' instance ID (push token) service, which this host lacks.
 * Firebase's own code (firebase-iid, play-services-cloud-messaging) asks Play services for a token
 * by a com.google.iid.TOKEN_REQUEST broadcast to the com.google.android.gms package; Play services
 * answers through the Messenger in the request with a com.google.android.c2dm.intent.REGISTRATION
 * intent whose "registration_id" is the request's "kid" followed by the token. This receiver gives
 * that answer: one token for each app instance and sender, made up on the first request. It runs
 * where Play services would be installed (a test installs it as that package).
 */
package com.google.android.gms.standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class PlayServicesInstanceId extends BroadcastReceiver {
    public static final String PACKAGE = "com.google.android.gms";
    public static final String ACTION_TOKEN_REQUEST = "com.google.iid.TOKEN_REQUEST";
    /** The permission Play services holds to answer token requests and deliver messages. */
    public static final String PERMISSION_SEND = "com.google.android.c2dm.permission.SEND";
    /** A Play services release that takes token requests by broadcast (those before 12.0.0). */
    public static final int VERSION_CODE = 11_000_000;

    private static final Map<String, String> tokens = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent request) {
        Messenger replyTo = request.getParcelableExtra("google.messenger");
        Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        reply.putExtra("registration_id", request.getStringExtra("kid") + token(request));
        Message message = Message.obtain();
        message.obj = reply;
        try {
            replyTo.send(message);
        } catch (RemoteException e) {
            Log.w("PlayServicesInstanceId", "the app went away", e);
        }
    }

    /** The token handed to the requesting app instance for its sender. */
    private static synchronized String token(Intent request) {
        String key = request.getStringExtra("appid") + "/" + request.getStringExtra("sender");
        String token = tokens.get(key);
        if (token == null) {
            token = request.getStringExtra("appid") + ":" + UUID.randomUUID();
            tokens.put(key, token);
        }
        return token;
    }
}
