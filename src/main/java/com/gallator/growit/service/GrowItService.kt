package com.gallator.growit.service

import com.google.gson.JsonObject
import com.gallator.growit.model.VideoBody
import com.gallator.growit.model.VideoCardBody
import com.gallator.growit.model.VideoCardWrapper
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.Query

interface GrowItService {
    /**
     * startIndex defaults to 0 for the first page; limit has no default.
     */
    @GET("activities")
    fun activities(@Query("filter") filter: String, @Query("start") startIndex: Int = 0, @Query("limit") limit: Int): Call<ActivitiesBody>

    @DELETE("video_cards/{id}")
    fun deleteVideoCard(@Path("id") id: Long): Call<VideoCardBody>

    /**
     * Unlike create and update, this response arrives inside a wrapper rather than as a bare
     * VideoCardBody.
     */
    @GET("video_cards/{id}")
    fun getVideoCard(@Path("id") id: Long): Call<VideoCardWrapper>

    @POST("video_cards")
    fun createVideoCard(@Body videoCardBody: VideoCardBody): Call<VideoCardBody>

    @PUT("video_cards/{id}")
    fun updateVideoCard(@Path("id") id: Long, @Body videoCardBody: VideoCardBody): Call<VideoCardBody>


    /**
     * The response stays an untyped JsonObject; callers read fields by name.
     */
    @POST("videos")
    fun createVideo(@Body videoBody: VideoBody): Call<JsonObject>

    @ConvertWithMoshi
    @GET("profile/{user_id}")
    fun profile(@Path("user_id") userId: Int): Call<UserBody>

    @ConvertWithMoshi
    @GET("profile_by_username")
    fun profileByUsername(@Query("username") username: String): Call<UserBody>

    /**
     * Typed Any? because no response body shape is relied on.
     */
    @ConvertWithMoshi
    @POST("following/{user_id}")
    fun followUser(@Path("user_id") userId: Int): Call<Any?>

    @ConvertWithMoshi
    @DELETE("following/{user_id}")
    fun unfollowUser(@Path("user_id") userId: Int): Call<Any?>

    @ConvertWithMoshi
    @POST("block_user/{user_id}")
    fun blockUser(@Path("user_id") userId: Int): Call<Any?>

    @ConvertWithMoshi
    @POST("unblock_user/{user_id}")
    fun unblockUser(@Path("user_id") userId: Int): Call<Any?>

    @GET("platform_version/android")
    fun androidPlatformVersion(): Call<PlatformVersionBody>
}
