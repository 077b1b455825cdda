/*
 * Turns a project JSON response into a GProject by reading the project field of a ProjectBody
 * wrapper, with FeedItemsDeserializer registered for nested FeedItems.
 */
package com.gallator.growit.util

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.gallator.growit.model.FeedItem
import com.gallator.growit.model.projects.GProject
import com.gallator.growit.serializers.FeedItemsDeserializer
import com.gallator.growit.service.ProjectBody

import timber.log.Timber

class ProjectDetailHelper {

    fun parsePlantJsonFromProjectResponse(jsonObject: JsonObject) : GProject? {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(FeedItem::class.java, FeedItemsDeserializer())
        val gson = gsonBuilder.create()

        // Any parse failure is logged and yields null, so callers must handle a missing project.
        return try {
            gson.fromJson(jsonObject, ProjectBody::class.java).project
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }
}
