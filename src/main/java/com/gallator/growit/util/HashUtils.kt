/*
 * Hashes a string's UTF-8 bytes with SHA-1, SHA-256 or SHA-512 through MessageDigest and returns
 * the digest as uppercase hex, two characters per byte.
 */
package com.gallator.growit.util

import java.security.MessageDigest

object HashUtils {

    private val HEX_CHARS = "0123456789ABCDEF"

    private fun hashString(type: String, input: String): String {
        val bytes = MessageDigest
                .getInstance(type)
                .digest(input.toByteArray())
        val result = StringBuilder(bytes.size * 2)

        bytes.forEach {
            val i = it.toInt()
            // Bytes are signed, so the mask keeps each nibble within 0 to 15; byte -1 becomes i =
            // -1, and both nibbles give 15, writing "FF".
            result.append(HEX_CHARS[i shr 4 and 0x0f])
            result.append(HEX_CHARS[i and 0x0f])
        }
        return result.toString()
    }

    fun sha1(input: String): String = hashString("SHA-1", input)

    fun sha256(input: String): String = hashString("SHA-256", input)

    fun sha512(input: String): String = hashString("SHA-512", input)
}
