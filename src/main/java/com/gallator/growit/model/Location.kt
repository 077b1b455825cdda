package com.gallator.growit.model

import android.location.Address
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Joins locality, admin area and country with ", ", skipping empty parts, e.g. "Austin, Texas,
 * United States"; yields "" when all are empty.
 */
fun nameFromAddress(address: Address): String {
    var name = ""

    if (!TextUtils.isEmpty(address.locality)) {
        name += address.locality
    }

    if (!TextUtils.isEmpty(address.adminArea)) {
        if (name.isNotEmpty()) {
            name += ", "
        }

        name += address.adminArea
    }

    if (!TextUtils.isEmpty(address.countryName)) {
        if (name.isNotEmpty()) {
            name += ", "
        }

        name += address.countryName
    }

    if (TextUtils.isEmpty(name)) {
        return ""
    }

    return name
}

/**
 * A place as stored for the user (default location) or sent with a card. Every field has a
 * default, so Gson and Location() both start from an empty location.
 */
data class Location(
        @SerializedName("name") var name: String? = null,
        @SerializedName("latitude") var latitude: Float = 0f,
        @SerializedName("longitude") var longitude: Float = 0f,
        @SerializedName("radius_in_miles") var radiusInMiles: Float = 0f,
        @SerializedName("city") var city: String? = null,
        @SerializedName("state") var state: String? = null
) : Serializable
