package com.gallator.growit.model.flags

import com.google.gson.annotations.SerializedName

/**
 * A report of a photo or video card: the media and the report category.
 */
class FlagBlueprint {
    @SerializedName("media_id")
    var mediaId: Int = 0

    @SerializedName("media_type")
    var mediaType: String? = null

    @SerializedName("category")
    var category: String? = null
}
