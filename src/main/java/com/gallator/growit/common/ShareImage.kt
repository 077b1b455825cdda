/*
 * Shares a remote image through the system chooser. The image is fetched through Glide's download
 * cache and copied into the app cache directory. It is then exposed as a FileProvider content URI
 * and sent with ACTION_SEND, with optional text. The blocking download and copy run in the
 * supplied coroutineContext, while the chooser starts from the caller's context. A null context or
 * URL logs an error and returns without sharing.
 */
package com.gallator.growit.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.core.util.AtomicFile
import com.gallator.growit.GlideApp
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.File
import kotlin.coroutines.CoroutineContext

suspend fun shareImage(context: Context?, coroutineContext: CoroutineContext,
                       imageUrl: String?, textToShare: String? = null,
                       filename: String = "image") {
    if (context == null || imageUrl == null) {
        Timber.e(
                "Couldn't #shareImage. Null context or image. context=%s imageUrl=%s",
                context, imageUrl
        )
        return
    }

    val glideCacheImageFile = withContext(coroutineContext) {
        GlideApp.with(context)
                .downloadOnly()
                .load(imageUrl)
                .submit()
                .get()
    }

    val uri: Uri = withContext(coroutineContext) {
        val extension = MimeTypeMap.getFileExtensionFromUrl(imageUrl)
        // For example, filename "image" and a URL ending in ".jpg" give "image.jpg". Every share
        // with the same name and extension overwrites that one file.
        val file = AtomicFile(File(context.cacheDir, "$filename.$extension"))
        val fileOutputStream = file.startWrite()
        try {
            fileOutputStream.write(AtomicFile(glideCacheImageFile).readFully())
            file.finishWrite(fileOutputStream)
        } catch (e: Exception) {
            file.failWrite(fileOutputStream)
            // Rethrown so the caller sees the failure and no share intent is sent.
            throw e
        }

        // The authority must match a FileProvider declared for the app, or getUriForFile throws.
        FileProvider.getUriForFile(
                context,
                "com.gallator.growit",
                file.baseFile
        )
    }

    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "image/*"

        if (textToShare != null) {
            putExtra(Intent.EXTRA_TEXT, textToShare)
        }

        putExtra(Intent.EXTRA_STREAM, uri)
    }

    context.startActivity(Intent.createChooser(intent, "Share"))
}
