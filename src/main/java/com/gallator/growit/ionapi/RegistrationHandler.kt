/*
 * Posts a registration JSON body to a URL with Ion and boils the outcome down to one message
 * string passed to a RequestCompleted callback. Both entry points start from the
 * unable-to-create-account text and may overwrite it. A host-resolution failure becomes the
 * no-connection text. A response holding a user key stores the profile and token in SessionManager
 * and yields NO_ERROR. Otherwise a server errors array is flattened into readable text. Each
 * callback body ends in a single onRequestCompleted call.
 */
package com.gallator.growit.ionapi

import android.app.Activity
import com.google.gson.JsonObject
import com.gallator.growit.R
import com.gallator.growit.utility.RequestCompleted
import com.gallator.growit.utility.SessionManager
import com.koushikdutta.ion.Ion
import timber.log.Timber

class RegistrationHandler {

    init {
        Timber.tag(RegistrationHandler::class.java.simpleName)
    }

    companion object {
        private const val errorText = "Can't update profile"
        /**
         * Sent as the message on success, so any other string reaching the callback is an error or
         * fallback text.
         */
        const val NO_ERROR = "no error"

        fun register(
            activity: Activity,
            url: String,
            registrationObject: JsonObject?,
            requestCompleted: RequestCompleted
        ) {
            // withResponse is used so the response headers, which carry the session token, are
            // readable alongside the parsed body.
            Ion.with(activity).load(url).setJsonObjectBody(registrationObject).asJsonObject().withResponse().setCallback { e, result ->

                var jsonString = activity.getString(R.string.unable_to_create_account)
                // The localized message can be null even when e is set; then only the default text
                // is reported.
                var error = e?.localizedMessage

                when {
                    e != null -> {
                        if (error != null) {
                            Timber.e(error)
                            // Only an unresolvable-host failure is mapped to the connection
                            // message; every other exception keeps the default text.
                            if (error.contains(activity.getString(R.string.unable_resolve_host)))
                                jsonString = activity.getString(R.string.no_connection)
                        }
                    }
                    // A response whose body did not parse to JSON keeps the default text.
                    result != null && result.result == null -> {
                        val json = registrationObject?.toString()
                        // Only cut the string when the key is actually present
                        if (json != null && json.indexOf("birth") >= 0 && json.indexOf("birth") < json.length) {
                            val birthdayKey = json.substring(json.indexOf("birth"))
                        }
                    }
                    result != null && result.result != null -> {
                        // Success is judged by the user field being present in the body, not by
                        // the HTTP status.
                        if (result.result.get(activity.getString(R.string.user)) != null) {
                            SessionManager.setProfile(result.result)
                            SessionManager.createLoginSession(result.headers.headers.get(activity.getString(R.string.user_token)))
                            // The onboarding flag is reset to false here, unlike the Facebook
                            // path.
                            SessionManager.setKeyOnboardingShown(false)
                            jsonString = NO_ERROR
                        } else {
                            val errors = result.result.getAsJsonArray(activity.getString(R.string.errors))

                            when {
                                errors != null -> {
                                    // Example: ["Email taken","Password short"] loses its brackets
                                    // and quotes to give Email taken,Password short, and then each
                                    // comma gets a space. Commas and quotes inside the messages
                                    // are rewritten too.
                                    jsonString = errors.toString().replace("[", "")
                                        .replace("]", "").replace("\"", "")
                                        .replace(",", ", ")
                                }
                                else -> Timber.e(jsonString)
                            }
                        }
                    }
                    else -> Timber.e("Unknown account creation problem")
                }

                requestCompleted.onRequestCompleted(jsonString)
            }
        }

        fun registerFacebook(
            activity: Activity,
            url: String,
            registrationObject: JsonObject?,
            requestCompleted: RequestCompleted
        ) {
            // This is the same request as register; only the handling of the result differs.
            Ion.with(activity).load(url).setJsonObjectBody(registrationObject).asJsonObject().withResponse().setCallback { e, result ->

                var jsonString = activity.getString(R.string.unable_to_create_account)
                var error = e?.localizedMessage

                // A null result or a body-less response matches no branch and keeps the default
                // text.
                when {
                    e != null -> {
                        if (error != null) {
                            Timber.e(error)
                            if (error.contains(activity.getString(R.string.unable_resolve_host)))
                                jsonString = activity.getString(R.string.no_connection)
                        }
                    }
                    // Success is recognised by the user key in the body. The
                    // onboarding flag is left unchanged.
                    result != null && result.result != null -> {
                        if (result.result.get(activity.getString(R.string.user)) != null) {
                            SessionManager.setProfile(result.result.asJsonObject)
                            SessionManager.createLoginSession(result.headers.headers.get(activity.getString(R.string.user_token)))
                            jsonString = NO_ERROR
                        } else {
                            val errors = result.result.getAsJsonArray(activity.getString(R.string.errors))

                            // A missing array keeps the default text. An authentication failure
                            // maps to the login error text. Any other errors are flattened as in
                            // register.
                            jsonString = if (errors == null) jsonString else if (!errors.toString().contains("Could not authenticate")) {
                                errors.toString().replace("[", "")
                                    .replace("]", "").replace("\"", "")
                                    .replace(",", ", ")
                            } else {
                                activity.getString(R.string.login_error)
                            }
                        }
                    }
                }

                requestCompleted.onRequestCompleted(jsonString)
            }
        }
    }
}
