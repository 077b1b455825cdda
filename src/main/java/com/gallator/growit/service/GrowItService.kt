/*
 * Declares the HTTP endpoints the app calls and builds a Retrofit client for them. Each interface
 * method returns a Call that the caller must execute or enqueue to get a response. buildService
 * sets the base URL and registers a Moshi-backed converter ahead of a Gson converter whose Media
 * handling comes from mediaAdapter. It also attaches an interceptor that stamps a JSON content
 * type and the user's token onto every request.
 */
package com.gallator.growit.service

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.gallator.growit.Preferences
import com.gallator.growit.model.VideoBody
import com.gallator.growit.model.VideoCardBody
import com.gallator.growit.model.VideoCardWrapper
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.Query

interface GrowItService {
    /**
     * start defaults to 0, so callers can pass only filter and limit to get the first page.
     */
    @GET("activities")
    fun activities(@Query("filter") filter: String, @Query("start") startIndex: Int = 0, @Query("limit") limit: Int): Call<ActivitiesBody>

    @DELETE("video_cards/{id}")
    fun deleteVideoCard(@Path("id") id: Long): Call<VideoCardBody>

    @GET("video_cards/{id}")
    fun getVideoCard(@Path("id") id: Long): Call<VideoCardWrapper>

    @POST("video_cards")
    fun createVideoCard(@Body videoCardBody: VideoCardBody): Call<VideoCardBody>

    @PUT("video_cards/{id}")
    fun updateVideoCard(@Path("id") id: Long, @Body videoCardBody: VideoCardBody): Call<VideoCardBody>


    @POST("videos")
    fun createVideo(@Body videoBody: VideoBody): Call<JsonObject>

    /**
     * Retrofit passes method annotations to converter factories, so this marker is visible to the
     * converters registered in buildService.
     */
    @ConvertWithMoshi
    @GET("profile/{user_id}")
    fun profile(@Path("user_id") userId: Int): Call<UserBody>

    @ConvertWithMoshi
    @GET("profile_by_username")
    fun profileByUsername(@Query("username") username: String): Call<UserBody>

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

fun buildService(preferences: Preferences): GrowItService {
    val retrofitBuilder = Retrofit.Builder()
    retrofitBuilder.baseUrl("https://profiles.service.example/api/v18/")

    // Retrofit asks converter factories in registration order and uses the first one that supplies
    // a converter, so this wrapper is consulted before Gson.
    retrofitBuilder.addConverterFactory(MoshiMigrationConverter(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())))

    val gsonBuilder = GsonBuilder()
    // Lets Gson choose a Media subtype from the media_type field when decoding responses.
    gsonBuilder.registerTypeAdapterFactory(mediaAdapter())
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))

    val clientBuilder = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain: Interceptor.Chain ->
            val original: Request = chain.request()
            val builder: Request.Builder = original.newBuilder()
            // header replaces any value of the same name already on the request.
            builder.header("Content-Type", "application/json")
            // The token is read on every request, so a changed token applies without rebuilding
            // the service.
            builder.header("User-Token", preferences.userToken)
            builder.method(original.method, original.body)

            chain.proceed(builder.build())
        })
    retrofitBuilder.client(clientBuilder.build())
    return retrofitBuilder.build().create(GrowItService::class.java)
}
