/*
 * Sends video and video card bodies to GrowItService. Each call starts a blocking execute() on the
 * background pool and returns a new LiveData at once. The response body is posted into that
 * LiveData later. Failures are only logged.
 */
package com.gallator.growit.repository

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.gallator.growit.CoroutineDispatchers
import com.gallator.growit.model.VideoBody
import com.gallator.growit.model.VideoCardBody
import com.gallator.growit.service.GrowItService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class PlantRepository constructor(
    val service: GrowItService,
    private val dispatchers: CoroutineDispatchers
) {

    fun createVideoBody(videoBody: VideoBody): MutableLiveData<JsonObject> {
        val data = MutableLiveData<JsonObject>()
        // GlobalScope keeps the request running even after the caller is gone; the returned
        // LiveData has no value until the post.
        GlobalScope.launch(dispatchers.backgroundPool) {
            try {
                val response = service.createVideo(videoBody).execute()
                data.postValue(response.body())
            } catch (exception: Exception) {
                Timber.d(exception)
            }
        }
        return data
    }

    fun createVideoCardBody(videoCardBody: VideoCardBody) : MutableLiveData<VideoCardBody>{
        val data = MutableLiveData<VideoCardBody>()
        // Same flow as createVideoBody: the LiveData is returned at once, and exceptions are only
        // logged, leaving it without a value.
        GlobalScope.launch(dispatchers.backgroundPool) {
            try {
                val response = service.createVideoCard(videoCardBody).execute()
                data.postValue(response.body())
            }catch (exception : java.lang.Exception){
                Timber.d(exception)
            }
        }
        return data
    }
}
