package com.gallator.growit.service

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.lang.reflect.Type

/**
 * Reads the responses of calls marked [ConvertWithMoshi] with Moshi, and leaves every other
 * call to the converters added after it (Gson).
 */
class MoshiMigrationConverter(private val moshiConverterFactory: MoshiConverterFactory) : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return if (annotations.any { it is ConvertWithMoshi }) {
            moshiConverterFactory.responseBodyConverter(type, annotations, retrofit)
        } else {
            null
        }
    }
}
