package com.gallator.growit.service

import com.gallator.growit.profile.activity.Activity
import com.google.gson.annotations.SerializedName

/**
 * A page of the activity feed.
 */
data class ActivitiesBody(
    @SerializedName("activities") val activities: List<Activity>
)
