/*
 * Stores one preferred default Location as Gson JSON text in the "GrowIt" shared preferences and
 * reads it back. The getter falls back to SessionManager's default when nothing is stored. Two
 * display getters read that same property and format it as HTML-styled text, which differs only
 * when no location is found. A separate helper builds a bare Location from a photo's EXIF GPS
 * coordinates.
 */
package com.gallator.growit

import android.content.Context
import android.content.SharedPreferences
import android.media.ExifInterface
import android.text.Html
import android.text.Spanned
import com.google.gson.Gson
import com.gallator.growit.model.Location
import com.gallator.growit.utility.SessionManager
import kotlin.jvm.JvmStatic

/**
 * This object manages the default Location on the device using [SharedPreferences].
 */
object LocationPreferences {
    /**
     * Key under which the Location is kept as a JSON string, in the same "GrowIt" file that every
     * member here opens.
     */
    private const val KEY_PREFERRED_DEFAULT_LOCATION = "com.gallator.growit.preferredDefaultLocation"

    @JvmStatic
    var preferredDefaultLocation: Location?
        get() {
            val context = GrowItApplication.context
            val prefs = context.getSharedPreferences("GrowIt", Context.MODE_PRIVATE)
            // Null when the key was never written; Gson returns null for null input, so the elvis
            // operator then picks SessionManager's default.
            val id = prefs.getString(KEY_PREFERRED_DEFAULT_LOCATION, null)

            return Gson().fromJson(id, Location::class.java) ?: SessionManager.getDefaultLocation()
        }
        set(location) {
            val context = GrowItApplication.context
            val prefs = context.getSharedPreferences("GrowIt", Context.MODE_PRIVATE)

            val editor = prefs.edit()
            // Gson writes a null location as the JSON literal null, which reads back as null and
            // so also falls through to the session default.
            editor.putString(KEY_PREFERRED_DEFAULT_LOCATION, Gson().toJson(location))
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate read already sees the new value.
            editor.apply()
        }

    @JvmStatic
    fun initLocationFromExif(exif: ExifInterface): Location? {
        val latLong = FloatArray(2)
        // getLatLong fills the array as latitude then longitude and returns false when the image
        // has no usable GPS tags, giving null here.
        return if (exif.getLatLong(latLong)) {
            val (latitude, longitude) = latLong.asList()
            Location(
                latitude = latitude,
                longitude = longitude
            )
        } else {
            null
        }
    }

    /**
     * Clear the default location from SharedPreferences. Don't forget to finalize our changes!
     */
    @JvmStatic
    fun clearPreferredDefaultLocation() {
        val context = GrowItApplication.context
        val prefs = context.getSharedPreferences("GrowIt", Context.MODE_PRIVATE)

        val editor = prefs.edit()
        // An empty string is stored under the key instead of removing it.
        editor.putString(KEY_PREFERRED_DEFAULT_LOCATION, "")
        // commit writes synchronously on the calling thread, unlike the setter's apply.
        editor.commit()
    }

    @JvmStatic
    val simpleDisplayTextForDefaultLocation: Spanned
        get() {
            val defaultLocation = this.preferredDefaultLocation
            return if (defaultLocation != null) {
                // toInt truncates, so a radius of 12.9 is shown as "12mi of" followed by the
                // location name.
                val radius = defaultLocation.radiusInMiles.toInt()
                val location = defaultLocation.name
                Html.fromHtml(
                    GrowItApplication.context.getString(
                        R.string.location_text_viewing_distance_simple,
                        radius.toString() + "mi of " + location
                    )
                )
            } else {
                // Reached only when neither the stored location nor the session default exists.
                Html.fromHtml(
                    GrowItApplication.context.getString(R.string.search_location_everywhere)
                )
            }
        }

    @JvmStatic
    val displayTextForDefaultLocation: Spanned
        get() {
            val defaultLocation = this.preferredDefaultLocation
            return if (defaultLocation != null) {
                val radius = defaultLocation.radiusInMiles.toInt()
                val location = defaultLocation.name
                Html.fromHtml(
                    GrowItApplication.context.getString(
                        R.string.location_text_viewing_distance_simple,
                        radius.toString() + "mi of " + location
                    )
                )
            } else {
                // The only difference from the simple text is this fallback string resource.
                Html.fromHtml(
                    GrowItApplication.context.getString(R.string.location_text_viewing_default)
                )
            }
        }
}
