/*
 * Runs a two-step video upload on a background intent worker. It first asks the video platform's
 * create endpoint for an upload link, then posts the media file to that link as a multipart form.
 * Each intent carries a starting status and a media file, plus an optional known key and upload
 * url, so work can start at creation or jump straight to uploading. processNext picks the step
 * from the shared status field, and initialize calls it again on success. Every stage change goes
 * through updateStatus, which records the status and announces it in a local broadcast with an
 * optional serializable payload.
 */
package com.gallator.growit.service

import android.app.IntentService
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.gallator.growit.BuildConfig
import com.gallator.growit.extension.sha1
import com.gallator.growit.model.MediaFile
import com.gallator.growit.model.VideoUpload
import com.gallator.growit.model.VideoUploadStatus
import com.gallator.growit.util.jwplayer.exception.JWPlatformUnknownException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap
import java.util.concurrent.ThreadLocalRandom

class VideoUploadService : IntentService("VideoUploadService") {

    /**
     * Current stage, written only by updateStatus and onHandleIntent and read by processNext to
     * choose the next step.
     */
    private lateinit var status: VideoUploadStatus
    /**
     * Assigned in onHandleIntent, only when its file is non-null, before processNext runs, so
     * upload can read it.
     */
    private lateinit var mediaFile: MediaFile

    /**
     * Built from the create response or taken from the intent; upload does nothing while it is
     * null.
     */
    private var uploadUrl: String? = null
    internal var videoKey: String? = null
    private val client = OkHttpClient()

    init {
        Timber.tag(VideoUploadService::class.simpleName)
    }

    companion object {
        private const val VIDEO_CREATE_PATH = "videos/create"
        @JvmStatic
        val STATUS_BROADCAST_ID = "com.gallator.growit.video.upload"
        @JvmStatic
        val KEY_STATUS = "status"
        @JvmStatic
        val KEY_DATA = "data"
        private val TAG = VideoUploadService::class.java.simpleName
    }

    /**
     * Builds the full request url including parameters
     * @param path The base request url
     * @param queryParams The parameters unique to the particular api request
     * @throws JWPlatformUnknownException If a parameter cannot be encoded
     * @throws NoSuchAlgorithmException If the SHA-1 signature cannot be created
     * @return The url
     */
    @Throws(JWPlatformUnknownException::class, NoSuchAlgorithmException::class)
    private fun buildRequestUrl(path: String, queryParams: Map<String, String> = HashMap()): String {

        //Put both common and unique parameters into one map
        val params: MutableMap<String, String> = TreeMap(queryParams)

        //Common Parameters
        params["api_key"] = "YOUR_JW_API_KEY"
        params["api_format"] = "json"
        // Nonce and timestamp change on every call, so two builds of the same request produce
        // different signatures.
        params["api_nonce"] = randomNonce()
        params["api_timestamp"] = currentUnixTimestampInSeconds()

        //Build the parameters as a URL, then add the secret key and hash to create a signature
        val query = StringBuilder()
        // TreeMap iterates keys in sorted order, so with a tags parameter the query runs
        // api_format, api_key, api_nonce, api_timestamp, tags, and the signature depends on that
        // order.
        for (key in params.keys) {
            if (query.isNotEmpty()) {
                query.append("&") //Separate with ampersands
            }
            // Values are encoded but keys are appended as they are.
            val value = encodeStringForJWPlatformAPI(params[key])
            query.append(key).append("=").append(value)
        }
        // Captured before the secret is appended, so the returned url carries the parameters
        // without the secret.
        val queryString = query.toString()

        // The secret follows the last value with no separator, and the SHA-1 of this whole string
        // becomes api_signature.
        query.append("YOUR_JW_API_SECRET")
        val keyForSignature = query.toString()
        return "$path?$queryString&api_signature=${keyForSignature.sha1()}"
    }

    /**
     * Used to determine the current Unix timestamp for API signature generation
     * @return The the unix timestamp as a string
     */
    private fun currentUnixTimestampInSeconds(): String = (Date().time / 1000).toString()


    /**
     * Encodes the string like PHP's rawurlencode which follows RFC 3986
     * @param stringToEncode The unencoded string
     * @return The encoded string
     * @throws JWPlatformUnknownException if an UnsupportedEncodingException is thrown
     */
    @Throws(JWPlatformUnknownException::class)
    private fun encodeStringForJWPlatformAPI(stringToEncode: String?): String {

        //Encode according to RFC 3986
        try {
            // URLEncoder does form encoding, for example "a b*~" becomes "a+b*%7E", and the
            // replacements below turn that into "a%20b%2A~".
            val encodedString = URLEncoder.encode(stringToEncode, "utf-8")

            //Perform well-defined character transformations missed by the android style
            return encodedString.replace("%7E", "~").replace("*", "%2A").replace("+", "%20")
        } catch (e: UnsupportedEncodingException) {
            // The checked encoding failure is rethrown as the API's own exception type so callers
            // handle one kind.
            val message = String.format("Exception thrown encoding URL parameter %s", e.toString())
            throw JWPlatformUnknownException(message)
        }

    }

    /**
     * Requests a new video on the create endpoint, stores the returned key and builds the upload
     * url from the response, then moves on to upload only if that succeeded.
     */
    private fun initialize() {
        Timber.d("INITIALIZE")

        updateStatus(VideoUploadStatus.INITIALIZING)

        // Build create video url
        val videoCreateQueryParams = LinkedHashMap<String,String>().apply {
            // Release builds tag the created video "production"; every other build type tags it
            // "staging".
            put("tags", if (BuildConfig.BUILD_TYPE == "release") "production" else "staging")
        }
        val requestUrl = buildRequestUrl(
            "https://api.jwplatform.com/v1/$VIDEO_CREATE_PATH",
            videoCreateQueryParams
        )

        // Execute create video request
        val request = Request.Builder().url(requestUrl).build()
        try {
            // A blocking call is used because onHandleIntent already runs on the service's worker
            // thread.
            val response: Response = client.newCall(request).execute()
            response.use {
                val body = response.body!!
                Timber.d(body.toString())

                if (response.isSuccessful) {// Parse response
                    // A missing field makes the JSON getters throw, which the outer catch turns
                    // into a FAILED broadcast.
                    val data = JSONObject(body.string())
                    val link = data.getJSONObject("link")
                    val protocol = link.getString("protocol")
                    val address = link.getString("address")
                    val path = link.getString("path")
                    val query = link.getJSONObject("query")
                    val token = query.getString("token")
                    videoKey = query.getString("key")

                    uploadUrl = "${protocol}://$address$path?api_format=json&key=$videoKey&token=$token"
                    updateStatus(VideoUploadStatus.INITIALIZED, VideoUpload(videoKey, token))
                } else {
                    // Non-success HTTP codes fail with the response's status message as the
                    // payload.
                    updateStatus(VideoUploadStatus.FAILED, Exception(response.message))
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
            updateStatus(VideoUploadStatus.FAILED, e)
        }

        // A FAILED status from any path above stops here, so upload runs only after a parsed
        // success.
        if (status == VideoUploadStatus.INITIALIZED) {
            processNext()
        }

    }

    /**
     * NEW and INITIALIZING start creation, INITIALIZED and UPLOADING go straight to upload, and
     * any other status ends the work.
     */
    private fun processNext() {
        when (status) {
            VideoUploadStatus.NEW, VideoUploadStatus.INITIALIZING -> initialize()

            VideoUploadStatus.INITIALIZED, VideoUploadStatus.UPLOADING -> upload()
            else -> {}
        }
    }

    private fun randomNonce(): String {
        // The upper bound is exclusive, so the nonce is always eight digits, from 10000000 to
        // 99999999.
        return ThreadLocalRandom.current().nextInt(10000000, 100000000).toString()
    }

    private fun sendBroadcastMessage(status: VideoUploadStatus, data: Serializable? = null) {
        val intent = Intent(STATUS_BROADCAST_ID)
        intent.putExtra(KEY_STATUS, status)
        intent.putExtra(KEY_DATA, data)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Sets the field before broadcasting, so the recorded status already matches the one receivers
     * get.
     */
    private fun updateStatus(status: VideoUploadStatus, data: Serializable? = null) {
        this.status = status
        sendBroadcastMessage(status, data)
    }

    private fun upload() {
        Timber.d("UPLOAD: $uploadUrl")
        // With no url the method returns without any broadcast, leaving the status unchanged.
        if (uploadUrl != null) {
            updateStatus(VideoUploadStatus.UPLOADING, VideoUpload(url = uploadUrl))

            try {
                // The form part is named "file", and a key "abc" gives the filename
                // "abc-android.mp4". The MIME type may be null if it cannot be parsed.
                val requestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", "$videoKey-android.mp4",
                        mediaFile.file!!.asRequestBody(mediaFile.mimeType.toMediaTypeOrNull())
                    )
                    .build()

                val request = Request.Builder()
                    .url(uploadUrl!!)
                    .post(requestBody)
                    .build()

                CoroutineScope(Dispatchers.IO).launch {
                    // enqueue returns at once, and the callbacks below run on OkHttp's threads, so
                    // the final status is broadcast from there.
                    client.newCall(request).enqueue(object : Callback {
                        // The original IOException is logged only as a message, and receivers get
                        // a generic one.
                        override fun onFailure(call: Call, e: IOException) {
                            Timber.e("Failed to upload")
                            updateStatus(
                                VideoUploadStatus.FAILED,
                                IOException("Failed to upload")
                            )
                        }

                        override fun onResponse(call: Call, response: Response) {
                            response.use {
                                // Success reports only the video key; failure reports the HTTP
                                // code, for example "Failed to upload: 413".
                                if (response.isSuccessful) {
                                    updateStatus(
                                        VideoUploadStatus.UPLOADED,
                                        VideoUpload(key = videoKey)
                                    )
                                } else {
                                    updateStatus(
                                        VideoUploadStatus.FAILED,
                                        IOException("Failed to upload: ${response.code}")
                                    )
                                }
                            }
                        }
                    })
                }
            } catch (e: Exception) {
                Timber.e(e)
                updateStatus(VideoUploadStatus.FAILED, e)
            }
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        // Reads the intent's status, media file, video key and upload url extras; the key and url
        // may be null.
        val status = intent?.getSerializableExtra("VIDEO_UPLOAD_STATUS") as VideoUploadStatus?
        val mediaFile = intent?.getParcelableExtra<MediaFile>("MEDIA_FILE")
        videoKey = intent?.getStringExtra("VIDEO_KEY")
        uploadUrl = intent?.getStringExtra("UPLOAD_URL")

        // A missing status or a media file without a file broadcasts FAILED and ends the intent
        // without running any step.
        if (status != null && mediaFile?.file != null) {
            this.status = status
            this.mediaFile = mediaFile
        } else {
            updateStatus(
                VideoUploadStatus.FAILED,
                IllegalArgumentException("Missing status or media file")
            )
            return
        }
        processNext()
    }
}
