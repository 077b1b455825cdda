package com.gallator.growit.model

/**
 * An entry of a project's media feed. Gson picks the subtype from "media_type" (see
 * service.mediaAdapter); only "Photo" has one.
 */
sealed class Media {
    class PhotoMedia : Media()
}
