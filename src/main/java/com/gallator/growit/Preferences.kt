package com.gallator.growit

import android.content.Context
import android.content.SharedPreferences

/**
 * LocationPreferences opens the same "GrowIt" file, so its keys share this namespace.
 */
private const val PREFERENCES_NAME = "GrowIt"
private const val USER_ID = "id"
private const val USERNAME_KEY = "username"
private const val EMAIL_KEY = "email_address"
private const val USER_TOKEN_KEY = "auth_token"
private const val TOUR_UPDATED_AT_KEY_PREFIX = "tour_"
/**
 * Exit keys also start with "tour_", so matching on the updated-at prefix alone also matches them.
 */
private const val TOUR_EXIT_AT_KEY_PREFIX = "tour_exit_"

val Context.defaultSharedPreferences: SharedPreferences
    get() = getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

fun SharedPreferences.getStringOrEmpty(key: String, defaultValue: String): String =
    getString(key, defaultValue) ?: ""

fun preferencesFromContext(context: Context): Preferences {
    val appPreferences = context.defaultSharedPreferences
    return Preferences(appPreferences)
}

/**
 * The signed-in user's values, read from the "GrowIt" preferences that SessionManager writes.
 */
class Preferences(private val sharedPreferences: SharedPreferences) {

    /**
     * The stored user id, which SessionManager keeps as text; null when none is stored.
     */
    val currentUserId: Int?
        get() = sharedPreferences.getString(USER_ID, null)?.toIntOrNull()

    /**
     * The token sent as the User-Token header; empty when logged out.
     */
    val userToken: String
        get() = sharedPreferences.getStringOrEmpty(USER_TOKEN_KEY, "")

    fun userIdMatchesCurrentUserId(userId: Int?): Boolean =
        userId != null && userId == currentUserId
}
