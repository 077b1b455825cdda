package com.gallator.growit.service

import com.gallator.growit.model.projects.GProject
import com.google.gson.annotations.SerializedName

/**
 * A single project response.
 */
data class ProjectBody(
    @SerializedName("project") val project: GProject?
)
