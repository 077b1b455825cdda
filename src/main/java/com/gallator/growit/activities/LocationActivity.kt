/*
 * Lets the user pick a place by typing a name and choosing from AutoCompletePlaceAdapter's
 * suggestions, then either returns that place to the caller as JSON or saves it as the preferred
 * default location. Callers build the request with one of the newIntent overloads and read the
 * answer with wasPreferredLocationUpdated or selectedLocation. onCreate fills the field from the
 * passed location or the stored default, and that starting location supplies the radius and a
 * fallback when no suggestion is present at Done.
 */
package com.gallator.growit.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.gallator.growit.LocationPreferences
import com.gallator.growit.R
import com.gallator.growit.adapters.AutoCompletePlaceAdapter
import com.gallator.growit.model.Location
import com.gallator.growit.model.nameFromAddress
import com.gallator.growit.views.AutoCompletePlaceTextView

/**
 * Picks a place from the suggestions for a typed name. In selection mode
 * the place is handed back to the caller; otherwise it becomes the preferred default location (an
 * emptied field clears it).
 */
class LocationActivity : BaseSessionActivity() {

    /**
     * Extra keys shared by the newIntent builders, onCreate, onDoneClicked and the result readers;
     * both directions must use the same strings.
     */
    companion object {
        private const val KEY_SELECTION_MODE = "com.gallator.growit.location.selection_mode"
        private const val KEY_LOCATION = "com.gallator.growit.location.location"
        private const val KEY_PREFERRED_LOCATION_UPDATED = "com.gallator.growit.location.preferred_updated"
        /**
         * Radius used when the starting location has none above zero.
         */
        private const val DEFAULT_RADIUS_IN_MILES = 25f

        /**
         * Without a location extra, onCreate starts the field from the stored preferred default
         * location.
         */
        fun newIntent(context: Context, selectionMode: Boolean, source: String): Intent =
                Intent(context, LocationActivity::class.java).apply {
                    putExtra(KEY_SELECTION_MODE, selectionMode)
                }

        fun newIntent(context: Context, selectionMode: Boolean, location: Location): Intent =
                Intent(context, LocationActivity::class.java).apply {
                    putExtra(KEY_SELECTION_MODE, selectionMode)
                    // The location travels as a Gson JSON string and is parsed back with
                    // Location::class.java in onCreate.
                    putExtra(KEY_LOCATION, Gson().toJson(location))
                }

        /**
         * False when the key is absent, which is so for every selection-mode result.
         */
        fun wasPreferredLocationUpdated(data: Intent): Boolean =
                data.getBooleanExtra(KEY_PREFERRED_LOCATION_UPDATED, false)

        /**
         * Gson returns null for a null string, so this is null when the result holds no location,
         * as after a non-selection-mode Done.
         */
        fun selectedLocation(data: Intent): Location? =
                Gson().fromJson(data.getStringExtra(KEY_LOCATION), Location::class.java)
    }

    private lateinit var locationEditText: AutoCompletePlaceTextView
    private lateinit var placeAdapter: AutoCompletePlaceAdapter
    /**
     * The place the screen opened with; it supplies the radius for the new location and is kept
     * when the field still shows its name.
     */
    private var startLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPseudoContentView(R.layout.activity_location)
        setToolbarEnabled(true)
        setBackButtonEnabled(true)

        locationEditText = findViewById(R.id.location_edit_text)
        placeAdapter = AutoCompletePlaceAdapter(this)
        locationEditText.setAdapter(placeAdapter)
        // The caller's location wins; otherwise the stored default, which may be null and leaves
        // the field empty.
        startLocation = Gson().fromJson(intent.getStringExtra(KEY_LOCATION), Location::class.java)
                ?: LocationPreferences.preferredDefaultLocation
        locationEditText.setText(startLocation?.name, false)

        findViewById<View>(R.id.location_done_button).setOnClickListener { onDoneClicked() }
    }

    private fun onDoneClicked() {
        // Absent means false, so the request built without a mode behaves as the default-location
        // setter.
        val selectionMode = intent.getBooleanExtra(KEY_SELECTION_MODE, false)
        // An emptied field, outside selection mode, goes back to viewing everywhere.
        if (!selectionMode && locationEditText.text.isBlank()) {
            LocationPreferences.clearPreferredDefaultLocation()
            setResult(Activity.RESULT_OK, Intent().putExtra(KEY_PREFERRED_LOCATION_UPDATED, true))
            finish()
            return
        }

        // The suggestion picked into the field, else the first one shown for the typed name; an
        // unchanged field keeps the place it started with.
        val typed = locationEditText.text.toString()
        // Only suggestions currently held by the adapter count, so a name typed without matching
        // suggestions yields an empty list.
        val shown = (0 until placeAdapter.count).map { placeAdapter.getPlace(it) }
        // An exact name match is preferred; if the field reads like the second suggestion's name,
        // that one is used, and if no name matches, the first suggestion is taken even though it
        // differs from the text.
        val address = shown.firstOrNull { nameFromAddress(it) == typed } ?: shown.firstOrNull()
        // A start radius of 10 is kept; a missing, zero or negative radius becomes 25.
        val radius = startLocation?.radiusInMiles?.takeIf { it > 0 } ?: DEFAULT_RADIUS_IN_MILES
        val location = if (address != null) {
            Location(
                    latitude = address.latitude.toFloat(),
                    longitude = address.longitude.toFloat(),
                    radiusInMiles = radius,
                    city = address.locality,
                    state = address.adminArea
            ).apply { name = nameFromAddress(address) }
        } else {
            // With no suggestions, the start location survives only when the text is unchanged
            // from its name; any other text gives null.
            startLocation?.takeIf { it.name == typed }?.copy(radiusInMiles = radius)
        }

        // An unknown place keeps the screen open.
        if (location == null) {
            // The activity stays open with the error on the field.
            locationEditText.error = getString(R.string.location_not_found)
            return
        }

        val data = Intent()
        if (selectionMode) {
            // Selection mode leaves the stored preference untouched and returns only the JSON
            // location.
            data.putExtra(KEY_LOCATION, Gson().toJson(location))
        } else {
            // Outside selection mode nothing but the updated flag is returned; callers read the
            // new place from LocationPreferences.
            LocationPreferences.preferredDefaultLocation = location
            data.putExtra(KEY_PREFERRED_LOCATION_UPDATED, true)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
