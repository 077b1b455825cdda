/*
 * Builds a Gson factory that reads media_type and decodes "Photo" entries as PhotoMedia.
 */
package com.gallator.growit.service

import com.gallator.growit.model.Media

fun mediaAdapter(): RuntimeTypeAdapterFactory<Media> {
    return RuntimeTypeAdapterFactory.of(Media::class.java, "media_type")
        .registerSubtype(Media.PhotoMedia::class.java, "Photo")
}
