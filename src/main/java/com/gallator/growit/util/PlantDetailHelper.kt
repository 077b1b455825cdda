/*
 * Supports a plant detail screen with small lookups over suggestions, traits and suggesting users,
 * plus blocking Ion requests that fetch a single photo or video card. It also parses feed or post
 * JSON into FeedItem lists with Gson. load and loadVideo wait on the request's future and show an
 * ErrorDialog when the response carries a message; the callback they register only logs failures.
 * Both parsers share one Gson setup with FeedItemsDeserializer and differ only in the wrapper type
 * they read.
 */
package com.gallator.growit.util

import android.content.Context
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.gallator.growit.Constants
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.model.FeedItem
import com.gallator.growit.model.GPlantTypeSuggestion
import com.gallator.growit.model.GSRUser
import com.gallator.growit.model.GSinglePhoto
import com.gallator.growit.model.GSingleVideo
import com.gallator.growit.model.GTraits
import com.gallator.growit.model.PlantCard
import com.gallator.growit.serializers.FeedItemsDeserializer
import com.gallator.growit.service.FeedItemsBody
import com.gallator.growit.service.PostsBody
import com.gallator.growit.utility.SessionManager

import timber.log.Timber

import java.util.concurrent.Future

open class PlantDetailHelper {
    init {
        Timber.tag(PlantDetailHelper::class.java.simpleName)
    }

    /**
     * Scans the whole list without stopping early, so the result is true if any suggestion's id
     * equals id; an empty list gives false.
     */
    open fun hasSuggestion(list: List<GPlantTypeSuggestion>, id: String): Boolean {
        var result = false
        for (suggestion in list) {
            if (suggestion.id == id) {
                result = true
            }
        }
        return result
    }

    /**
     * Joins trait names with commas and no spaces, e.g. traits named Tall and Red give "Tall,Red";
     * an empty list gives null rather than an empty string.
     */
    open fun getStringFromTraits(list: List<GTraits>): String? {
        var traitStr: String? = null
        if (list.isNotEmpty()) {

            val tList = mutableListOf<String>()

            for (trait in list) {
                tList.add(trait.name)
            }

            val s = TextUtils.join(",", tList)
            traitStr = s
        }

        return traitStr
    }

    /**
     * Names the first user and counts the rest, e.g. users ann, bo and cy give "ann +2 other", a
     * single user gives just "ann", and an empty list gives null.
     */
    open fun getStringFromUsers(list: List<GSRUser>): String? {
        var suggestedBy = ""
        val userList = mutableListOf<GSRUser>()
        if (list.isNotEmpty()) {
            suggestedBy = list[0].username

            if (list.size > 1) {
                suggestedBy += " +${list.size-1} other"
            }
        } else {
            return null
        }

        return suggestedBy
    }

    /**
     * Compares each user against the id SessionManager holds at call time; true if any matches.
     */
    open fun isUserSuggested(list: List<GSRUser>): Boolean {
        var result = false

        for(user in list) {
            if (user.id == SessionManager.getId()) {
                result = true
            }
        }
        return result
    }

    /**
     * Returns the position of the first suggestion whose id matches, found through indexOf on that
     * element, or -1 when none matches.
     */
    open fun suggestionIndexOf(list: List<GPlantTypeSuggestion>, id: String): Int {

        for (suggestion in list) {
            if (suggestion.id == id) {
                return list.indexOf(suggestion)
            }
        }

        return -1
    }

    open fun load(photoId: Int, context: Context): PlantCard? {
        val httpRequest = Ion.with(context)
        httpRequest.load(Constants.getPlantDetailAPI(photoId, "nearby_feed"))

        // The builder is cast to reach setHeader; the session token is sent as User-Token and the
        // body is parsed into GSinglePhoto.
        val photoFuture: Future<GSinglePhoto> = (httpRequest as com.koushikdutta.ion.builder.Builders.Any.B)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .`as`(object : TypeToken<GSinglePhoto>() {})
                .apply { setCallback(object : FutureCallback<GSinglePhoto> {

                    override fun onCompleted(e: Exception?, result: GSinglePhoto?) {

                        if (e != null) {
                            Timber.e(e)
                        } else if (!result!!.message.isNullOrEmpty()) {
                            // the error is shown once the future has been read
                        } else if (result.photo != null) {
                        }
                    }

                }) }
        // get() blocks the calling thread until the request finishes; any request or parse failure
        // is logged and yields null.
        val response = try {
            photoFuture.get()
        } catch (e: Exception) {
            Timber.e(e)
            return null
        }
        // A non-empty message marks a server error, shown in a dialog with null returned;
        // otherwise the photo card is returned, which may itself be null.
        if (response.message.isNullOrEmpty()) {
            return response.photo
        } else {
            val errorDialog = ErrorDialog.newInstance(response.message, "Error")
            // The context must be a FragmentActivity, or this cast throws before the dialog can
            // show.
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            errorDialog.show(fragmentManager, ErrorDialog.TAG)
        }
        return null
    }

    /**
     * Follows the same blocking flow as load, against the video detail endpoint, and returns the
     * video card.
     */
    open fun loadVideo(videoId: Int, context: Context): PlantCard? {
        val httpRequest = Ion.with(context)
        httpRequest.load(Constants.getPlantDetailVideoAPI(videoId))

        val videoFuture: Future<GSingleVideo> = (httpRequest as com.koushikdutta.ion.builder.Builders.Any.B)
                .setHeader("User-Token", SessionManager.getAuthToken())
                .`as`(object : TypeToken<GSingleVideo>() {})
                .apply { setCallback(object : FutureCallback<GSingleVideo> {

                    override fun onCompleted(e: Exception?, result: GSingleVideo?) {

                        if (e != null) {
                            Timber.e(e)
                        } else if (result?.video != null) {
                        } else if (!result!!.message.isNullOrEmpty()) {
                            // the error is shown once the future has been read
                        }
                    }

                }) }

        val response = try {
            videoFuture.get()
        } catch (e: Exception) {
            Timber.e(e)
            return null
        }
        return if (response.message.isNullOrEmpty()) {
            response.video
        } else {
            val errorDialog = ErrorDialog.newInstance(response.message, "Error")
            val fragmentManager = (context as FragmentActivity).supportFragmentManager
            errorDialog.show(fragmentManager, ErrorDialog.TAG)
            null
        }
    }

    /**
     * Reads the feedItems field of a FeedItemsBody wrapper, with each FeedItem built by
     * FeedItemsDeserializer; any failure is logged and returns an empty list, indistinguishable
     * from an empty feed.
     */
    open fun parsePlantJsonFromResponse(jsonObject: JsonObject) : List<FeedItem> {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(FeedItem::class.java, FeedItemsDeserializer())
        val gson = gsonBuilder.create()

        return try {
            gson.fromJson(jsonObject, FeedItemsBody::class.java).feedItems
        } catch (e: Exception) {
            Timber.e(e)
            listOf()
        }
    }

    /**
     * Uses the same Gson setup but reads the posts field of a PostsBody wrapper.
     */
    open fun parsePlantJsonFromResponse1(jsonObject: JsonObject) : List<FeedItem> {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.registerTypeAdapter(FeedItem::class.java, FeedItemsDeserializer())
        val gson = gsonBuilder.create()

        return try {
            gson.fromJson(jsonObject, PostsBody::class.java).posts
        } catch (e: Exception) {
            Timber.e(e)
            listOf()
        }
    }
}
