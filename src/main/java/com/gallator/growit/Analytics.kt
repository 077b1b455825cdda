package com.gallator.growit

import android.app.Activity
import timber.log.Timber

/**
 * Records analytics events, screens and the signed-in user. No analytics service is part of this
 * build, so each record is written to the log.
 */
class Analytics {

    companion object {

        fun logEvent(event: String, attributes: Map<String, Any?>?) {
            Timber.i("Analytics event: %s %s", event, attributes ?: emptyMap<String, Any?>())
        }

        fun logScreen(activity: Activity, screen: String) {
            Timber.i("Analytics screen: %s (%s)", screen, activity.javaClass.simpleName)
        }

        fun setUserId(userId: String?) {
            Timber.i("Analytics user: %s", userId)
        }
    }
}
