package com.gallator.growit.model

import android.location.Address
import android.text.TextUtils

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
        if (name.length > 1) {
            name += ", "
        }

        name += address.adminArea
    }

    if (!TextUtils.isEmpty(address.countryName)) {
        if (name.length > 1) {
            name += ", "
        }

        name += address.countryName
    }

    if (TextUtils.isEmpty(name)) {
        return ""
    }

    return name
}
