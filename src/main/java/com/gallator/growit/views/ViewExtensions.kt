package com.gallator.growit.views

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.annotation.DimenRes
import com.gallator.growit.R
import com.gallator.growit.model.PlantCard

/**
 * The card's plant names joined with ", ", skipping blank ones, e.g. "Rose, Lavender". A card with
 * no named plant reads as R.string.plant_listing_no_name.
 */
fun PlantCard.plantListing(context: Context): CharSequence {
    val names = plants.mapNotNull { it.plantName }.filter { it.isNotBlank() }
    return if (names.isEmpty()) context.getString(R.string.plant_listing_no_name) else names.joinToString(", ")
}

/**
 * Opens url in whichever app handles web links.
 */
fun Context.browse(url: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

/**
 * The dimension resource in whole pixels, as a Float.
 */
fun Context.dimen(@DimenRes id: Int): Float = resources.getDimensionPixelSize(id).toFloat()
