package com.gallator.growit.model

import java.io.Serializable

/**
 * What an upload step hands on: the video key and upload token, or the upload URL.
 */
data class VideoUpload(
        val key: String? = null,
        val token: String? = null,
        val url: String? = null
) : Serializable
