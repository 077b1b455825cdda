package com.gallator.growit.extension

import com.gallator.growit.util.HashUtils

/**
 * The SHA-1 digest of this string as hex.
 */
fun String.sha1(): String = HashUtils.sha1(this)
