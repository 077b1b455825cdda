package com.gallator.growit.util

import android.content.Context
import com.gallator.growit.Constants
import com.gallator.growit.utility.SessionManager
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import timber.log.Timber

/**
 * Small helpers shared by screens: string checks and fire-and-forget server calls that carry the
 * session's User-Token.
 */
class Common {

    /**
     * POSTs [params] as the JSON body to [url]. Only a failure is noted, in the log.
     */
    fun postWithParams(context: Context, url: String, params: JsonObject) {
        Ion.with(context)
            .load("POST", url)
            .setHeader("User-Token", SessionManager.getAuthToken())
            .setJsonObjectBody(params)
            .asJsonObject()
            .setCallback { e, _ ->
                if (e != null) {
                    Timber.e(e)
                }
            }
    }

    companion object {

        fun isNullOrEmpty(value: String?): Boolean = value == null || value.isEmpty()

        fun isNotNullOrEmpty(value: String?): Boolean = !isNullOrEmpty(value)

        /**
         * The value itself, or an empty string for null, so it can be shown as it is.
         */
        fun validateFieldIfEmptyOrNull(value: String?): String = value ?: ""

        /**
         * Tells the server that the user shared something, so it can count the share towards the
         * user's GroWards.
         */
        fun calculateGroWardsRequest(context: Context) {
            Ion.with(context)
                .load("POST", Constants.API_SHARES)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .asJsonObject()
                .setCallback { e, _ ->
                    if (e != null) {
                        Timber.e(e)
                    }
                }
        }
    }
}
