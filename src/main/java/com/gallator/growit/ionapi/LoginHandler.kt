/*
 * Sends login requests with Ion and turns each response into one message string for a
 * RequestCompleted callback. Both methods post a JSON body and, on completion, check in this
 * order: a thrown exception, a missing result, a body holding the user key, and otherwise an
 * errors array. On success they store the profile, and a token read from a response header, in
 * SessionManager. They then open SessionActivity or NewRegisterActivity depending on profile
 * completeness and report NO_ERROR.
 */
package com.gallator.growit.ionapi

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import com.google.gson.JsonObject
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.activities.SessionActivity
import com.gallator.growit.activities.login.NewRegisterActivity
import com.gallator.growit.utility.RequestCompleted
import com.gallator.growit.utility.SessionManager
import com.gallator.growit.utility.TimeAndLocationSender
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.Response
import timber.log.Timber

class LoginHandler {

    init {
        Timber.tag(LoginHandler::class.simpleName)
    }

    companion object {
        /**
         * Sentinel passed to the callback after a successful login; every other message describes
         * a failure.
         */
        const val NO_ERROR = "no error"
        /**
         * Intent extra key under which loginFacebook hands the stored profile to
         * NewRegisterActivity.
         */
        const val PROFILE = "com.gallator.growit.GProfile"

        /**
         * Posts loginObject as a JSON body to the given url; the outcome arrives asynchronously
         * through requestCompleted, never as a return value.
         */
        fun login(
            activity: Activity,
            url: String,
            loginObject: JsonObject,
            requestCompleted: RequestCompleted
        ) {
            Ion.with(activity).let {
                it.load(url).setJsonObjectBody(loginObject).asJsonObject().withResponse()
                    .setCallback(object : FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                        // Default failure text, kept when the exception is not a host-resolution
                        // error, when there is no result, or when the body lacks an errors array.
                        var message = activity.getString(R.string.unable_to_login)
                        if (e?.localizedMessage != null) {
                            val code = e.localizedMessage!!
                            Timber.d(code)
                            // An exception message containing the unable_resolve_host resource
                            // text is reported as no connection; other exceptions keep the
                            // default.
                            if (code.contains(activity.getString(R.string.unable_resolve_host))) {
                                message = activity.getString(R.string.no_connection)
                            }
                        } else if (response?.result == null) {
                            Timber.d("Unknown login problem")
                        } else if (response.result[activity.getString(R.string.user)] != null) {
                            SessionManager.setProfile(response.result)
                            val headers = response.headers
                            val userToken =
                                headers.headers.get(activity.getString(R.string.user_token))
                            // setProfile and createLoginSession both run before the completeness
                            // check below decides which screen opens.
                            SessionManager.createLoginSession(userToken)
                            val intent: Intent =
                                if (SessionManager.isProfileComplete()) {
                                    TimeAndLocationSender.sendTime(activity)
                                    Intent(activity, SessionActivity::class.java)
                                } else {
                                    Intent(activity, NewRegisterActivity::class.java)
                                }
                            // Both flags apply to whichever screen was chosen, and the callback
                            // still runs afterwards with NO_ERROR.
                            intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                            message = NO_ERROR
                        } else {
                            // getAsJsonArray yields null when the errors key is absent, which
                            // leaves the default message.
                            val jsonArray = response.result
                                .getAsJsonArray(activity.getString(R.string.errors))
                            val messageList = jsonArray?.toString()
                            // Example: errors ["Email taken","Bad password"] becomes that same
                            // bracketed, quoted text, then loses brackets and quotes and reads
                            // "Email taken, Bad password"; any text containing Could not
                            // authenticate is replaced by the login_error string instead.
                            message = if (messageList == null) message else if (!messageList.contains("Could not authenticate")) {
                                messageList.replace("[", "").replace("]", "").replace("\"", "")
                                    .replace(",", ", ")
                            } else {
                                activity.getString(R.string.login_error)
                            }
                        }
                        // Runs once per completed request on every branch, success included.
                        requestCompleted.onRequestCompleted(message)
                    }
                })
            }
        }

        /**
         * Same flow as login but against the fixed Facebook sign-in endpoint, with a
         * Facebook-specific completeness check.
         */
        fun loginFacebook(
            activity: Activity,
            loginObject: JsonObject,
            requestCompleted: RequestCompleted
        ) {
            Ion.with(activity).let {
                it.load(Constants.getApiFacebookSignIn()).setJsonObjectBody(loginObject).asJsonObject().withResponse()
                    .setCallback(object : FutureCallback<Response<JsonObject>> {
                    override fun onCompleted(e: Exception?, response: Response<JsonObject>?) {
                        var message = activity.getString(R.string.unable_to_login)
                        if (e?.localizedMessage != null) {
                            val code = e.localizedMessage!!
                            Timber.d(code)
                            if (code.contains(activity.getString(R.string.unable_resolve_host))) {
                                message = activity.getString(R.string.no_connection)
                            }
                        } else if (response == null || response.result == null) {
                            Timber.d("Unknown login problem")
                        } else if (response.result[activity.getString(R.string.user)] != null) {
                            // The value returned by setProfile is kept so it can be attached to
                            // the registration intent.
                            val profile = SessionManager.setProfile(response.result)
                            val headers = response.headers
                            val userToken =
                                headers.headers.get(activity.getString(R.string.user_token))
                            SessionManager.createLoginSession(userToken)
                            // Only an incomplete profile sends the user to NewRegisterActivity,
                            // which then receives the profile under PROFILE.
                            if (SessionManager.isFacebookProfileComplete()) {
                                TimeAndLocationSender.sendTime(activity)
                                Intent(activity, SessionActivity::class.java).apply {
                                    addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
                                }.also {
                                    activity.startActivity(it)
                                }
                            } else {
                                Intent(activity, NewRegisterActivity::class.java).apply {
                                    addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
                                    putExtra(PROFILE, profile)
                                }.also {
                                    activity.startActivity(it)
                                }
                            }
                            message = NO_ERROR
                        } else {
                            val jsonArray =
                                response.result
                                    .getAsJsonArray(activity.getString(R.string.errors))
                            val messageList = jsonArray?.toString()
                            // Formats errors exactly as in login, including the special case for
                            // Could not authenticate.
                            message = if (messageList == null) message else if (!messageList.contains("Could not authenticate")) {
                                messageList.replace("[", "").replace("]", "").replace("\"", "")
                                    .replace(",", ", ")
                            } else {
                                activity.getString(R.string.login_error)
                            }
                        }
                        requestCompleted.onRequestCompleted(message)
                    }
                })
            }
        }
    }
}
