package com.gallator.growit.service

import com.gallator.growit.model.FeedItem
import com.google.gson.annotations.SerializedName

/**
 * A response that lists feed items under "posts". As in FeedItemsBody, unknown items are left out
 * and a body without the list gives no items.
 */
data class PostsBody(
    @SerializedName("posts") private val items: List<FeedItem?>?
) {
    val posts: List<FeedItem> get() = items.orEmpty().filterNotNull()
}
