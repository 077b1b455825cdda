/*
 * Holds one event read by Gson, which maps each snake_case JSON key to its field, as a subtype of
 * FeedItem.
 */
package com.gallator.growit.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor and a key missing from
 * the JSON keeps its default, such as -1 for businessId and userId or an empty string for title.
 */
data class Event(
        @SerializedName("business_name") val businessName: String = "",
        @SerializedName("business_id") val businessId: Int = -1,
        @SerializedName("user_id") val userId: Int = -1,
        @SerializedName("title") val title: String = "",
        @SerializedName("description") val description: String = "",
        @SerializedName("start_time") val startTime: String = "",
        @SerializedName("end_time") val endTime: String = "",
        @SerializedName("date_range") val dateRange: String = "",
        @SerializedName("weekend_only") val weekendOnly: Boolean = false,
        @SerializedName("registration_url") val registrationUrl: String = "",
        @SerializedName("calendar_start_datetime") val calendarStartDateTime: String = "",
        @SerializedName("calendar_end_datetime") val calendarEndDateTime: String = ""
) : FeedItem()
