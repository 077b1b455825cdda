/*
 * Builds a square thumbnail, 100 dp per side in pixels, from one video frame, and always releases
 * the MediaMetadataRetriever afterwards.
 */
package com.gallator.growit.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build

object ThumbnailUtil {
    private fun dpToPx(context: Context, dp: Long): Float {
        val r: Resources = context.resources
        // At density 2.0, 100 dp gives 200 px.
        return dp * r.displayMetrics.density
    }

    fun extract(uri: Uri, context: Context): Bitmap? {
        val metadataRetriever = MediaMetadataRetriever()
        try {
            metadataRetriever.setDataSource(context, uri)

            val width = dpToPx(context, 100).toInt()
            val height = width

            // API 27 and newer decode the sync frame nearest one second, already scaled; older
            // releases decode the frame at zero at full size.
            var bitmap = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                metadataRetriever.getScaledFrameAtTime(
                    1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height
                )
            } else {
                metadataRetriever.getFrameAtTime(
                    0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )
            }

            // Crops and scales to exactly width by height, since the scaled frame keeps its aspect
            // ratio.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height)

            return bitmap
        } finally {
            metadataRetriever.release()
        }
    }
}
