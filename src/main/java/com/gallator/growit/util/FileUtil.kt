package com.gallator.growit.util

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.system.Os
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

object FileUtil {

    private const val CURRENT_PLANT = "CURRENT_PLANT"
    private const val PHOTO_FILENAME = "$CURRENT_PLANT.jpg"
    private const val IMAGE_PREFIX = "IMG_"
    private const val VIDEO_PREFIX = "VIDEO_"
    private const val CURRENT_PLANT_MODIFIED = CURRENT_PLANT + "_MODIFIED"
    private const val FILE_DATE_PATTERN = "MMddyyyy_HHmmss"
    private const val GROWIT = "GrowIt"
    private const val JPG_EXTENSION = ".jpg"
    private const val MP4_EXTENSION = ".mp4"

    fun getByteArray(uri: Uri, context: Context): ByteArray? {
        return context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    }

    /**
     * Returns null both when the resolver yields no descriptor and when the file is missing;
     * callers cannot tell these apart. The descriptor returned is a copy that the caller closes.
     */
    fun getFileDescriptor(uri: Uri, context: Context): FileDescriptor? {
        try {
            val parcelFileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
            return if (parcelFileDescriptor != null) {
                parcelFileDescriptor.use { Os.dup(it.fileDescriptor) }
            } else {
                Timber.d("Could not open $uri")
                null
            }
        } catch (e: FileNotFoundException) {
            Timber.e(e, "File not found")
            return null
        }
    }

    /**
     * The name is fixed (IMG_CURRENT_PLANT.jpg), so each capture replaces the previous one.
     */
    fun fileForCapturedPhoto(context: Context) =
            File(internalRootFor(context), "$IMAGE_PREFIX$PHOTO_FILENAME")

    /**
     * Creates the plants directory on first use so callers can write into it directly.
     */
    fun internalRootFor(context: Context): File {
        val rootDir = File(context.filesDir, "plants")
        return if (rootDir.exists()) rootDir
        else {
            rootDir.mkdirs()
            rootDir
        }
    }

    /**
     * Returns the internal storage file for a captured video, named in this
     * form: VIDEO_<name>.mp4 (VIDEO_CURRENT_PLANT.mp4 by default).
     */

    fun fileForCapturedVideo(context: Context, name: String = CURRENT_PLANT) =
            File(internalRootFor(context), "$VIDEO_PREFIX${name}${".mp4"}")

    private fun isExternalStorageReadOnly(): Boolean =
            Environment.MEDIA_MOUNTED_READ_ONLY == Environment.getExternalStorageState()

    private fun isExternalStorageAvailable(): Boolean =
            Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * Files are saved to external storage in the /Movies/GrowIt/ and are named
     * after the current date in this form: VIDEO_MMddyyyy_HHmmss.ext
     * When external storage is not writable, internal storage is used instead.
     */
    fun fileForModifiedVideo(context: Context, extension: String): File {
        // The fallback name is fixed, so repeated calls without writable external storage return
        // the same file.
        if (isExternalStorageReadOnly() || !isExternalStorageAvailable()) {
            return File(internalRootFor(context), "$VIDEO_PREFIX$CURRENT_PLANT_MODIFIED.$extension")
        }
        val folder = externalRootFor(context)
        // Locale.US keeps the digits ASCII whatever the device locale.
        val sdf = SimpleDateFormat(FILE_DATE_PATTERN, Locale.US)
        // Names have one-second resolution; two calls within one second get the same file.
        val filename = sdf.format(Date())
        return File(folder, "$VIDEO_PREFIX$filename.$extension")
    }

    private fun externalRootFor(context: Context): File {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), GROWIT)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    fun saveToFile(context: Context, contentUri: Uri, file: File) {
        // If the resolver returns no stream, nothing is written and no error is raised.
        context.contentResolver.openInputStream(contentUri)?.let {
            saveToFile(it, file)
        }
    }

    fun saveToFile(fd: FileDescriptor, file: File) =
        saveToFile(FileInputStream(fd), file)

    /**
     * Both streams are closed even when copying throws; an existing output file is overwritten.
     */
    fun saveToFile(inputStream: InputStream, outputFile: File) {
        inputStream.buffered().use { input ->
            outputFile.outputStream().buffered().use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * Extension without the dot; empty when there is none.
     */
    fun fileExtension(file: File) = file.extension

}
