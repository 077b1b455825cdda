/*
 * Trims and crops a video into a new file with FFmpeg, reporting progress and results through a
 * callback. Callers chain the setters on an instance from with(context), then call process().
 * process() makes a local copy of the media file and checks it. Copies not flagged as added from
 * the library go straight back unchanged. Otherwise it builds an FFmpeg command from the trim
 * window and crop offset and runs it on a thread pool, while a global statistics hook turns
 * FFmpeg's elapsed time into percentages posted on the UI thread.
 */
package com.gallator.growit.util

import android.content.Context
import android.os.AsyncTask
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import com.arthenica.mobileffmpeg.Statistics
import com.arthenica.mobileffmpeg.ExecuteCallback
import com.arthenica.mobileffmpeg.AsyncFFmpegExecuteTask
import com.gallator.growit.model.MediaFile
import com.gallator.growit.model.VideoOrientation
import com.gallator.growit.util.thread.UIThreadUtil
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.math.BigDecimal

class VideoResizer private constructor(private val context: Context) {

    private var callback: FFMpegCallback? = null
    private var endPosition: Long = 0
    private var startPosition: Long = 0
    private var cropOffset = 0
    private var mediaFile: MediaFile? = null
    private var statistics: Statistics? = null
    private var isAddedFromLibrary: Boolean = false

    /**
     * The hook stores each Statistics update in the shared field before computing progress,
     * because updateProgress reads the value from that field.
     */
    private fun enableStatisticsCallback(trimDuration: Long) {
        Config.enableStatisticsCallback { newStatistics ->
            statistics = newStatistics
            updateProgress(trimDuration)
        }
    }

    /**
     * Clears the stored statistics and FFmpeg's counters so numbers from an earlier run cannot
     * feed this run's percentages, and shows 0 first.
     */
    private fun initializeProgress() {
        UIThreadUtil.runOnUiThread(Runnable { callback?.onProgress("0") })
        statistics = null
        Config.resetStatistics()
    }

    /**
     * Percentage is encoded time times 100 divided by the trim length, rounded half up to a whole
     * number; for example, 4500 of 9000 gives "50". Updates whose time is not above zero are
     * dropped.
     */
    private fun updateProgress(totalTime: Long) {
        if (statistics!!.time > 0) {
            val progress = BigDecimal(statistics!!.time)
                .multiply(BigDecimal(100))
                .divide(BigDecimal(totalTime), 0, BigDecimal.ROUND_HALF_UP)
                .toString()
            UIThreadUtil.runOnUiThread(Runnable { callback?.onProgress(progress) })
        }
    }

    fun process() {
        // The result is null when no media file was set or the copy returned nothing, and both
        // cases fail below.
        val originalFile = mediaFile?.saveLocalCopy(context, FileUtil.fileForCapturedVideo(context))
        if (originalFile == null || !originalFile.exists()) {
            callback?.onFailure(IOException("File not exists"))
            return
        }
        if (!originalFile.canRead()) {
            callback?.onFailure(IOException("Can't read the file. Missing permission?"))
            return
        }


        val trimDuration = endPosition - startPosition
        // Milliseconds become whole seconds with half-even rounding, so 12500 ms gives 12 and
        // 13500 ms gives 14.
        val videoDuration = BigDecimal("${mediaFile?.duration!! / 1000.00}")
            .setScale(0, BigDecimal.ROUND_HALF_EVEN)
            .toLong()

        // trimDuration is in milliseconds, videoDuration in whole seconds
        val shouldTrim = trimDuration < videoDuration * 1000
        // Cropping is needed when an offset was given or the frame is not square.
        val shouldCrop =
            cropOffset > 0 || mediaFile?.width!! != mediaFile?.height!!

        // Captured videos skip FFmpeg entirely. The copy is reported through both onSuccess and
        // onFinish with modified false, and the trim and crop checks are only logged.
        if (!isAddedFromLibrary) {
            Timber.d("********** NOTHING TO PROCESS *********")
            Timber.d("trimDuration=$trimDuration, videoDuration=$videoDuration, cropOffset=$cropOffset, videoWidth=${mediaFile?.width}, videoHeight=${mediaFile?.height}")
            callback?.onSuccess(originalFile, false)
            callback?.onFinish(originalFile, false)
            return
        }

        // Any leftover output from an earlier run is removed, so the encoder writes to an empty
        // path.
        val resizedFile = FileUtil.fileForModifiedVideo(context, originalFile.extension)
        if (resizedFile.exists()) {
            resizedFile.delete()
        }

        // Arguments are kept as an array and joined with single spaces into one command string
        // just before execution.
        var command = arrayOf(
            "-i", originalFile.path, "-c:v", "libx264"
        )

        if (shouldTrim) {
            Timber.d("********** TRIM *********")
            Timber.d("trimDuration=$trimDuration, videoDuration=$videoDuration")

            // Both ends of the window are rounded from milliseconds to whole seconds before
            // formatting. They come after -i, so they limit the output rather than the input.
            val start = DateUtil.convertSecondsToTime(
                BigDecimal("${startPosition / 1000.00}")
                    .setScale(0, BigDecimal.ROUND_HALF_EVEN)
                    .toLong()
            )

            val end = DateUtil.convertSecondsToTime(
                BigDecimal("${endPosition / 1000.00}")
                    .setScale(0, BigDecimal.ROUND_HALF_EVEN)
                    .toLong()
            )

            command = command.plus(
                arrayOf(
                    "-ss", start,
                    "-to", end
                )
            )
        }

        if (shouldCrop) {
            Timber.d("********** CROP *********")
            Timber.d("cropOffset=$cropOffset, videoWidth=${mediaFile?.width}, videoHeight=${mediaFile?.height}, orientation=${mediaFile?.orientation()}")

            val media = mediaFile!!
            // Unknown orientation falls back to comparing the dimensions; without them no crop is applied
            val isVertical: Boolean? = if (media.orientation() == VideoOrientation.UNKNOWN) {
                if (media.width != null && media.height != null) {
                    media.width!! < media.height!!
                } else {
                    null
                }
            } else {
                media.orientation() == VideoOrientation.VERTICAL
            }

            // The offset is scaled by screen density and is a Float, so 10 at density 2.0 becomes
            // "20.0" in the filter.
            val offset = cropOffset * context.resources.displayMetrics.density
            // Vertical video keeps a square as wide as the frame, moved down by the offset.
            // Horizontal video keeps a square as tall as the frame, moved right by the offset.
            // Unknown shape adds no filter.
            val (cropSize, cropPosition) = when (isVertical) {
                true -> Pair("in_w:in_w", "0:$offset")
                false -> Pair("in_h:in_h", "$offset:0")
                null -> Pair(null, null)
            }

            if (cropSize != null && cropPosition != null) {
                command = command.plus(
                    arrayOf(
                        "-filter:v",
                        "crop=$cropSize:$cropPosition"
                    )
                )
            }
        }

        // Output is encoded at the fastest preset with quality factor 28, the audio is copied
        // unchanged, and the output path must come last.
        command = command.plus(
            arrayOf(
                "-preset", "ultrafast",
                "-crf", "28",
                "-c:a", "copy",
                resizedFile.path
            )
        )

        Timber.d("COMMAND: ${command.joinToString(" ")}")

        // Progress must be reset before the hook is enabled, or a stale Statistics value could be
        // reported.
        initializeProgress()
        enableStatisticsCallback(trimDuration)

        // On success the new file goes to onSuccess. On cancel the partial output is deleted and
        // onFailure is called. Any other code cancels FFmpeg, logs its output and calls onFailure.
        // onFinish then runs in every case with the output file and modified true.
        AsyncFFmpegExecuteTask(command.joinToString(" "), ExecuteCallback { returnCode, _ ->
            when (returnCode) {
                Config.RETURN_CODE_SUCCESS -> {
                    Timber.d("Command execution completed successfully.")
                    callback?.onSuccess(resizedFile, true)
                }
                Config.RETURN_CODE_CANCEL -> {
                    Timber.d("Command execution cancelled by user.")
                    if (resizedFile.exists()) {
                        resizedFile.delete()
                    }
                    callback?.onFailure(IOException("FAILURE"))
                }
                else -> {
                    FFmpeg.cancel()
                    Timber.e(
                        String.format(
                            "Command execution failed with rc=%d and the output below.",
                            returnCode
                        )
                    )
                    Config.printLastCommandOutput(android.util.Log.INFO)
                    callback?.onFailure(IOException("FAILURE"))
                }
            }
            callback?.onFinish(resizedFile, true)
        })
        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Each setter stores one value and returns this instance so calls can be chained before
     * process().
     */
    fun setCallback(callback: FFMpegCallback): VideoResizer {
        this.callback = callback
        return this
    }

    fun setCropOffset(cropOffset: Int): VideoResizer{
        this.cropOffset = cropOffset
        return this
    }

    fun setEndPosition(endPosition: Long): VideoResizer {
        this.endPosition = endPosition
        return this
    }

    fun setIsAddedFromLibrary(isAddedFromLibrary: Boolean): VideoResizer{
        this.isAddedFromLibrary = isAddedFromLibrary
        return this
    }

    fun setMediaFile(mediaFile: MediaFile): VideoResizer {
        this.mediaFile = mediaFile
        return this
    }

    fun setStartPosition(startPosition: Long): VideoResizer {
        this.startPosition = startPosition
        return this
    }

    interface FFMpegCallback {
        fun onSuccess(convertedFile: File, modified: Boolean)
        fun onNotAvailable(error: Exception)
        fun onFinish(convertedFile: File, modified: Boolean)
        fun onFailure(error: Exception)
        fun onProgress(percentage: String)
    }

    companion object {
        /**
         * Each call creates a new instance, so every field starts at zero, false or null until it
         * is set.
         */
        fun with(context: Context): VideoResizer {
            return VideoResizer(context)
        }
    }

    init {
        Timber.tag(VideoResizer::class.java.simpleName)
    }
}
