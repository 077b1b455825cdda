package com.gallator.growit.service

import com.gallator.growit.model.FeedItem
import com.google.gson.annotations.SerializedName

/**
 * A response that lists feed items under "posts".
 */
data class PostsBody(
    @SerializedName("posts") val posts: List<FeedItem>
)
