/*
 * Sends profile changes as a PATCH with the stored user token and reports a status text through
 * the caller's callback. On success the whole reply is saved through SessionManager.setProfile.
 * The status sits in one static field shared by all calls. Each call resets it to "Can't update
 * profile", and only a no-connection error, a returned user or an errors array replace it.
 */
package com.gallator.growit.ionapi;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders.Any.B;
import com.koushikdutta.ion.builder.Builders.Any.F;

import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallator.growit.R;
import com.gallator.growit.dialog.ErrorDialog;
import com.gallator.growit.utility.RequestCompleted;
import com.gallator.growit.utility.SessionManager;

import timber.log.Timber;

public class ProfileSender {
    private static final String TAG = ProfileSender.class.getSimpleName();
    private static String errorText = "Can't update profile";


    private ProfileSender() {
    }

    public static void updateProfile(final Activity activity, String postUrl,
                                     JsonObject jProfileBody, final RequestCompleted requestCompleted) {
        // Reset needed because a previous call may have left "no error" in the shared field.
        errorText = "Can't update profile";
        // Make sure token is available
        String authToken = SessionManager.getAuthToken();
        // With a null or empty token, Facebook and the local session are logged out first; the
        // request below is still built and sent.
        if (authToken == null || authToken.isEmpty()) {
            // Not available, best to log out profile
            LoginManager.getInstance().logOut();
            SessionManager.logout(activity);
        }
        com.koushikdutta.ion.builder.LoadBuilder requestBuilder = Ion.with(activity);
        // PATCH sends only the fields present in jProfileBody.
        requestBuilder.load("PATCH", postUrl);
        ((F) ((B) ((B) requestBuilder).setHeader("User-Token", SessionManager
                .getAuthToken())).setJsonObjectBody(jProfileBody)).asJsonObject().setCallback((error, response) -> {
            JsonElement jErrors = null;
            JsonElement jMessage = null;

            if (error != null) {
                String errorMessage = error.getLocalizedMessage();
                if (errorMessage != null) {
                    Timber.e(errorMessage);
                    // A host-resolution failure becomes the no-connection text; other exceptions
                    // keep the default status.
                    if (errorMessage.contains(activity.getString(
                            R.string.unable_resolve_host)))
                        errorText = activity.getString(R.string.no_connection);
                }
            } else {
                if (response != null) {
                    if (!response.has("message")) {
                        // A reply holding the user key is taken as success, and the full response
                        // object is stored as the profile.
                        if (response.get(activity.getString(R.string.user)) != null) {
                            SessionManager.setProfile(response);
                            errorText = "no error";
                        } else {
                            jErrors = response.getAsJsonArray(activity
                                    .getString(R.string.errors));
                            if (jErrors != null) {
                                errorText = jErrors.toString();
                                // Flattens the errors array, e.g. ["Name taken","Bad email"]
                                // becomes "Name taken, Bad email".
                                errorText = errorText.replace("[", "")
                                        .replace("]", "").replace("\"", "")
                                        .replace(",", ", ");
                            }
                        }
                    } else {
                        jMessage = response.get("message");
                        // Shows the server's "message" text in a dialog titled "Error", which
                        // requires a FragmentActivity; the status stays at its default.
                        FragmentManager fm = ((FragmentActivity) activity)
                                .getSupportFragmentManager();
                        ErrorDialog dialog = ErrorDialog.newInstance(
                                jMessage.getAsString(), "Error");
                        dialog.show(fm, ErrorDialog.getTAG());
                    }
                }
            }
            // Called on every path, including a null response, which keeps the default status.
            requestCompleted.onRequestCompleted(errorText);
        });
    }
    /**
     * Equals the literal set on success, so callers can compare the status with this constant.
     */
    public static final String NO_ERROR = "no error";

}
