package com.gallator.growit.model

import android.content.Context
import android.net.Uri
import android.os.Parcelable
import com.gallator.growit.util.FileUtil
import kotlinx.android.parcel.Parcelize
import java.io.File

/**
 * A picked or recorded media item: where it is, its MIME type and, for videos, its duration in
 * milliseconds, size in pixels and rotation in degrees.
 */
@Parcelize
data class MediaFile(
        val uri: Uri,
        val mimeType: String,
        var file: File?,
        val duration: Long?,
        val width: Int?,
        val height: Int?,
        val rotation: Int?
) : Parcelable {

    /**
     * Copies the content behind uri into the given file and remembers it as this media's file.
     * Returns null when the copy fails.
     */
    fun saveLocalCopy(context: Context, destination: File): File? {
        return try {
            FileUtil.saveToFile(context, uri, destination)
            file = destination
            destination
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Rotation 0 or 180 gives HORIZONTAL, 90 or 270 VERTICAL, any other or none UNKNOWN.
     */
    fun orientation(): VideoOrientation = when (rotation) {
        0, 180 -> VideoOrientation.HORIZONTAL
        90, 270 -> VideoOrientation.VERTICAL
        else -> VideoOrientation.UNKNOWN
    }
}
