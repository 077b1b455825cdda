package com.gallator.growit.util.jwplayer.exception

/**
 * Thrown when a request to the JW Platform API cannot be built, e.g. a parameter that cannot be
 * URL-encoded.
 */
class JWPlatformUnknownException(message: String) : Exception(message)
