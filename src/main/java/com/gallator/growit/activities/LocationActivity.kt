package com.gallator.growit.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.gallator.growit.LocationPreferences
import com.gallator.growit.R
import com.gallator.growit.model.Location
import com.gallator.growit.model.nameFromAddress
import timber.log.Timber
import java.io.IOException

/**
 * Looks up a typed place name. In selection mode the found location is handed back to the caller;
 * otherwise it becomes the preferred default location.
 */
class LocationActivity : BaseSessionActivity() {

    companion object {
        private const val KEY_SELECTION_MODE = "com.gallator.growit.location.selection_mode"
        private const val KEY_LOCATION = "com.gallator.growit.location.location"
        private const val KEY_PREFERRED_LOCATION_UPDATED = "com.gallator.growit.location.preferred_updated"

        fun newIntent(context: Context, selectionMode: Boolean, source: String): Intent =
                Intent(context, LocationActivity::class.java).apply {
                    putExtra(KEY_SELECTION_MODE, selectionMode)
                }

        fun newIntent(context: Context, selectionMode: Boolean, location: Location): Intent =
                Intent(context, LocationActivity::class.java).apply {
                    putExtra(KEY_SELECTION_MODE, selectionMode)
                    putExtra(KEY_LOCATION, Gson().toJson(location))
                }

        fun wasPreferredLocationUpdated(data: Intent): Boolean =
                data.getBooleanExtra(KEY_PREFERRED_LOCATION_UPDATED, false)

        fun selectedLocation(data: Intent): Location? =
                Gson().fromJson(data.getStringExtra(KEY_LOCATION), Location::class.java)
    }

    private lateinit var locationEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setPseudoContentView(R.layout.activity_location)
        setToolbarEnabled(true)
        setBackButtonEnabled(true)

        locationEditText = findViewById(R.id.location_edit_text)
        val startLocation = Gson().fromJson(intent.getStringExtra(KEY_LOCATION), Location::class.java)
                ?: LocationPreferences.preferredDefaultLocation
        locationEditText.setText(startLocation?.name)

        findViewById<View>(R.id.location_done_button).setOnClickListener { onDoneClicked() }
    }

    private fun onDoneClicked() {
        val address = try {
            Geocoder(this).getFromLocationName(locationEditText.text.toString(), 1)?.firstOrNull()
        } catch (e: IOException) {
            Timber.e(e, "Couldn't look up location")
            null
        }

        // An unknown place keeps the screen open.
        if (address == null) {
            locationEditText.error = getString(R.string.location_not_found)
            return
        }

        val location = Location(
                latitude = address.latitude.toFloat(),
                longitude = address.longitude.toFloat()
        ).apply { name = nameFromAddress(address) }

        val data = Intent()
        if (intent.getBooleanExtra(KEY_SELECTION_MODE, false)) {
            data.putExtra(KEY_LOCATION, Gson().toJson(location))
        } else {
            LocationPreferences.preferredDefaultLocation = location
            data.putExtra(KEY_PREFERRED_LOCATION_UPDATED, true)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
