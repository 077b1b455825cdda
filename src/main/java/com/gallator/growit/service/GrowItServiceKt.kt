package com.gallator.growit.service

import com.google.gson.GsonBuilder
import com.gallator.growit.Preferences
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

fun buildService(preferences: Preferences): GrowItService {
    val retrofitBuilder = Retrofit.Builder()
    // Endpoint paths lack a leading slash, so they resolve under api/v18/.
    retrofitBuilder.baseUrl("https://profiles.service.example/api/v18/")

    // Retrofit tries converter factories in the order added and Gson's accepts every type, so
    // Moshi must come first.
    retrofitBuilder.addConverterFactory(MoshiMigrationConverter(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build())))

    val gsonBuilder = GsonBuilder()
    gsonBuilder.registerTypeAdapterFactory(mediaAdapter())
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))

    val clientBuilder = OkHttpClient.Builder()
        .addInterceptor(Interceptor { chain: Interceptor.Chain ->
            val original: Request = chain.request()
            val builder: Request.Builder = original.newBuilder()
            builder.header("Content-Type", "application/json")
            // Read per request, so a changed token applies without rebuilding.
            builder.header("User-Token", preferences.userToken)
            builder.method(original.method, original.body)

            chain.proceed(builder.build())
        })
    retrofitBuilder.client(clientBuilder.build())
    return retrofitBuilder.build().create(GrowItService::class.java)
}
