/*
 * Shows the settings screen, where the user toggles three garden types, saves them or logs out.
 * onCreateView reads the stored grower types from SessionManager into three flags and paints each
 * choice's image from its flag. Each click handler flips one flag and repaints only its own image,
 * so the flags and images stay in step. onSaveClicked builds a user whose profile carries the
 * selected types and the current notification setting, turns it into a JSON object and hands it to
 * ProfileSender. The click handlers call requireView(), so they work only while the view exists,
 * between onCreateView and onDestroyView.
 */
package com.gallator.growit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import butterknife.Unbinder
import com.gallator.growit.R
import com.gallator.growit.ionapi.LogoutHandler
import com.gallator.growit.ionapi.ProfileSender
import com.gallator.growit.model.GProfile
import com.gallator.growit.model.GUser
import com.gallator.growit.utility.RequestCompleted
import com.gallator.growit.utility.SessionManager
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Settings: log out, and the user's garden types (indoor, patio, yard), which are saved to the
 * profile. The clicks arrive through SettingsFragment_ViewBinding, which calls the methods by their
 * JVM names.
 */
class SettingsFragment : BaseSessionFragment() {

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView, so the bindings are
     * dropped together with the view.
     */
    private var unbinder: Unbinder? = null

    /**
     * One flag per garden type. Each starts false, and the flags drive both the drawn selection
     * and what onSaveClicked sends.
     */
    private var isIndoorSelected = false
    private var isPatioSelected = false
    private var isYardSelected = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings, container, false)
        unbinder = ButterKnife.bind(this, view)
        setTitle(R.string.settings)

        // The stored grower types preselect their choices.
        for (growerType in SessionManager.getGrowerTypes()) {
            // Strings other than the three known types are ignored, and a repeated type just sets
            // its flag again.
            when (growerType) {
                "indoor" -> isIndoorSelected = true
                "patio" -> isPatioSelected = true
                "yard" -> isYardSelected = true
            }
        }
        // Each image gets the magenta mask when its flag is set and no drawable otherwise; stored
        // types ["patio"] mark only the patio image.
        showSelection(view.findViewById(R.id.image_view_indoor), isIndoorSelected)
        showSelection(view.findViewById(R.id.image_view_patio), isPatioSelected)
        showSelection(view.findViewById(R.id.image_view_yard), isYardSelected)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding before the reference is cleared keeps the binding from holding on to the
        // destroyed view.
        unbinder?.unbind()
        unbinder = null
    }

    private fun showSelection(imageView: ImageView, selected: Boolean) {
        imageView.setImageDrawable(if (selected) ContextCompat.getDrawable(requireContext(), R.drawable.mask_garden_type_dark_magenta) else null)
    }

    internal fun onLogOut() {
        LogoutHandler.logout(requireActivity(), requireContext(), null)
    }

    internal fun onIndoorClicked() {
        // Toggles the same flag the save reads, so tapping indoor twice leaves it unselected and
        // unsent.
        isIndoorSelected = !isIndoorSelected
        showSelection(requireView().findViewById(R.id.image_view_indoor), isIndoorSelected)
    }

    internal fun onPatioClicked() {
        isPatioSelected = !isPatioSelected
        showSelection(requireView().findViewById(R.id.image_view_patio), isPatioSelected)
    }

    internal fun onYardClicked() {
        isYardSelected = !isYardSelected
        showSelection(requireView().findViewById(R.id.image_view_yard), isYardSelected)
    }

    /**
     * Sends the chosen garden types in the order indoor, patio, yard, the same way the feed's
     * garden type card does.
     */
    internal fun onSaveClicked() {
        // Types are added in a fixed order, so with patio and yard selected the array is ["patio",
        // "yard"]. With none selected, an empty array is sent.
        val types = ArrayList<String>()
        if (isIndoorSelected) types.add("indoor")
        if (isPatioSelected) types.add("patio")
        if (isYardSelected) types.add("yard")
        val user = GUser()
        val profile = GProfile()
        profile.setGrowerTypes(types.toTypedArray())
        // The notification preference is copied from the session so that the update carries it
        // along with the grower types.
        profile.setReceivingNotifications(SessionManager.isReceivingNotifications())
        user.setgProfile(profile)
        // The user object goes through Gson to a string and back to a JsonObject, the form
        // ProfileSender.updateProfile takes.
        val jsonObject = JsonParser().parse(Gson().toJson(user)).asJsonObject
        ProfileSender.updateProfile(requireActivity(), "https://profiles.plantfeed.example/api/v18/users.json", jsonObject, object : RequestCompleted {
            override fun onRequestCompleted(errorText: String) {
            }
        })
    }
}
