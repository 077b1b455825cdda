package com.gallator.growit.service

/**
 * Marks a [GrowItService] call whose response is read with Moshi instead of Gson.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ConvertWithMoshi
