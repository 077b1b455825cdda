package com.gallator.growit.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.Builders.Any.F;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.gallator.growit.GrowItApplication;
import com.gallator.growit.model.GDeviceToken;
import com.gallator.growit.util.Common;
import com.gallator.growit.utility.SessionManager;

import java.io.IOException;

import timber.log.Timber;

public class GcmUtility {
    private static final String TAG = GcmUtility.class.getSimpleName();

    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";

    static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Gets the current registration id for application on GCM service, if there is one.
     *
     * If result is empty, the registration has failed.
     *
     * @return registration id, or empty string if the registration is not complete.
     */
    public static String getRegistrationId() {
        // Find registration id
        String registrationId = SessionManager.getGcmRegId();
        // An empty stored id returns "", which tells callers to register.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        // Version code of this build
        int currentAppVersion = 442;
        int registeredVersion = SessionManager.getStoredAppVersion();
        // An id saved under a version code other than 442 counts as missing, so callers fetch a
        // fresh token. The stored id is not cleared here.
        if (registeredVersion != currentAppVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * Returns regId unchanged and at once. A freshly fetched token is stored and sent to the
     * back-end by the background task, never returned.
     */
    public static String registerInBackground(final String regId) {
        // Asynchronously store the given registration id, or fetch a new Firebase token and store it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                String registrationId = regId;
                // A non-empty id passed in is stored as is, without asking Firebase for a token.
                if (!Common.Companion.isNullOrEmpty(registrationId)) {
                    storeRegistrationId(registrationId);
                    return null;
                }

                // Refresh the token
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new Instance ID token
                    String newToken = task.getResult().getToken();
                    // The id and app version are saved only on the success path. A failed fetch
                    // leaves the previous values untouched.
                    storeRegistrationId(newToken);
                    sendRegistrationIdToBackend(newToken);
                });

                return null;
            }
            }.execute(null, null, null);

        return regId;
    }

    /**
     * Nothing comes back to the caller; the outcome is only visible in the response callback
     * below.
     */
    public static void sendRegistrationIdToBackend(final String registrationId) {
        // Asynchronously send registration ID to back-end for the user account.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... arg0) {

                // Determine ad id if possible
                Context context = GrowItApplication.getContext();
                // Stays null when the advertising id cannot be read, and the token is still sent
                // with a null ad id.
                String adId = null;
                try {
                    // getAdvertisingIdInfo blocks and may not run on the main thread, which is why
                    // it runs inside doInBackground.
                    AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    if (idInfo != null) {
                        adId = idInfo.getId();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }


                // Send device token to server
                GDeviceToken deviceTokenObject = new GDeviceToken(registrationId, adId);
                com.koushikdutta.ion.builder.LoadBuilder requestBuilder = Ion.with(context);
                requestBuilder.load("https://profiles.app.example/api/v18/device_tokens");
                ((F) ((B) ((B) requestBuilder).setHeader("User-Token", SessionManager.getAuthToken()))
                        .setJsonPojoBody(deviceTokenObject)).asString().setCallback((error, response) -> {
                    // Only failures are handled; a successful response is ignored.
                    if (error != null) {
                        String errorMessage = error.getLocalizedMessage();

                        Timber.e("device token creation error: %s", errorMessage);
                    }
                });

                return null;

            }
        }.execute();
    }

    /**
     * Store registration id and app version in application's preferences.
     *
     * @param registrationId
     *         new registration id.
     */
    private static void storeRegistrationId(String registrationId) {
        // The id and version are written together, so getRegistrationId accepts the new id only
        // with the current version.
        SessionManager.setKeyGcmRegId(registrationId);
        SessionManager.setStoredAppVersion();
    }

}
