package com.gallator.growit.service

import com.gallator.growit.model.FeedItem
import com.google.gson.annotations.SerializedName

/**
 * A feed response. Each item is turned into its own FeedItem type by FeedItemsDeserializer.
 */
data class FeedItemsBody(
    @SerializedName("feed_items") val feedItems: List<FeedItem>
)
