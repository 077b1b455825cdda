package com.gallator.growit.service

import com.gallator.growit.model.FeedItem
import com.google.gson.annotations.SerializedName

/**
 * A feed response. Each item is turned into its own FeedItem type by FeedItemsDeserializer; an item
 * it does not know (null) is left out, and a body without the list gives no items.
 */
data class FeedItemsBody(
    @SerializedName("feed_items") private val items: List<FeedItem?>?
) {
    val feedItems: List<FeedItem> get() = items.orEmpty().filterNotNull()
}
