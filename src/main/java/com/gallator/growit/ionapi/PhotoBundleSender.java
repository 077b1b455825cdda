/*
 * Sends a photo JSON body to a given URL with the stored user token. The reply is reduced to a
 * status text plus the returned "photo" element, both handed to the caller's callback. The status
 * is kept in one static field shared by all calls and set to the localized add-photo error at the
 * start of each call. Branches below only overwrite it for a no-connection error, a returned photo
 * or an errors array.
 */
package com.gallator.growit.ionapi;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.Builders.Any.F;
import com.koushikdutta.ion.builder.LoadBuilder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.utility.RequestCompleteWithJsonElement;
import com.gallator.growit.utility.SessionManager;

import timber.log.Timber;

public class PhotoBundleSender {
    private static final String TAG = PhotoBundleSender.class.getSimpleName();
    private static String errorText = "";



    private PhotoBundleSender() {
    }

    public static void sendPhotoBundle(String method, final Activity activity, String postUrl,
                                       JsonObject jBody, final RequestCompleteWithJsonElement requestCompleted){
        // Resets the shared status, so a text left over from an earlier call is not reported
        // again.
        errorText = activity.getResources().getString(R.string.add_photo_error);

        LoadBuilder requestBuilder = Ion.with(activity);
        // A null method falls back to POST; other values, such as "PATCH", pass through unchanged.
        if (method == null) {
            method = "POST";
        }
        requestBuilder.load(method, postUrl);
        ((F) ((B) ((B) requestBuilder).setHeader("User-Token", SessionManager
                .getAuthToken())).setJsonObjectBody(jBody)).asJsonObject().setCallback((error, response) -> {
            JsonElement jMessage = null;
            JsonElement jObjPhoto = null;
            JsonArray jAErrors = null;

            if (error != null) {
                String errorMessage = error.getLocalizedMessage();
                if (errorMessage != null) {
                    Timber.e(errorMessage);
                    // A host-resolution failure is reported as no connection; any other exception
                    // leaves the generic add-photo error.
                    if (errorMessage.contains(activity.getString(
                            R.string.unable_resolve_host)))
                        errorText = activity.getString(R.string.no_connection);
                }
            } else {
                if (response != null) {
                    // A reply without "message" counts as a normal result: either a photo or a
                    // list of field errors.
                    if (!response.has("message")) {
                        // Success
                        jObjPhoto = response.get("photo");
                        if (jObjPhoto != null)
                            errorText = NO_ERROR;
                        else {
                            // Check for position errors
                            jAErrors = response.getAsJsonArray(activity
                                    .getString(R.string.errors));
                            if (jAErrors != null) {
                                errorText = jAErrors.toString();
                                // Turns the JSON array text into readable text, e.g. ["Bad x","Bad
                                // y"] becomes "Bad x, Bad y". Commas inside a message also gain a
                                // space.
                                errorText = errorText.replace("[", "")
                                        .replace("]", "").replace("\"", "")
                                        .replace(",", ", ");
                            }
                        }
                    } else {
                        jMessage = response.get("message");
                        // A server "message" is shown in an error dialog, which needs the activity
                        // to be a FragmentActivity; the status keeps the generic error.
                        FragmentManager fm = ((FragmentActivity) activity)
                                .getSupportFragmentManager();
                        ErrorDialog dialog = ErrorDialog.newInstance(
                                jMessage.getAsString(), "Error");
                        dialog.show(fm, ErrorDialog.getTAG());                    }
                }
            }
            // Runs on every path; jObjPhoto is non-null only when the reply carried a photo.
            requestCompleted.onRequestCompleted(errorText, jObjPhoto);
        });
    }
    /**
     * Status passed to the callback when a photo came back.
     */
    private static final String NO_ERROR = "no error";
}
