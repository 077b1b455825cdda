/*
 * Registers a new account. It can start from a profile handed in under LoginHandler.PROFILE, and
 * that profile only fills the form. On tap, a fresh GProfile is built from the fields, wrapped in
 * a GUser and serialized by Gson. The password is then added to the JSON and the result posted to
 * the users URL. Success opens the session as a fresh task; an error text shows in a dialog.
 */
package com.gallator.growit.activities.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.activities.SessionActivity
import com.gallator.growit.ionapi.LoginHandler
import com.gallator.growit.ionapi.RegistrationHandler
import com.gallator.growit.model.GProfile
import com.gallator.growit.model.GUser
import com.gallator.growit.utility.RequestCompleted
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_new_register.*

/**
 * Creates an account from the profile fields the session keeps, starting from the profile a
 * log-in handed over when it found that profile incomplete.
 */
class NewRegisterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_register)
        (intent.getSerializableExtra(LoginHandler.PROFILE) as GProfile?)?.let {
            register_username.setText(it.username)
            register_email.setText(it.email)
            register_birth_year.setText(it.birthYear)
        }
        register_done.setOnClickListener { register() }
    }

    private fun register() {
        val profile = GProfile()
        profile.username = register_username.text.toString()
        profile.email = register_email.text.toString()
        profile.birthYear = register_birth_year.text.toString()
        // With no radio button checked the id is -1, which matches neither branch, so gender is
        // sent as null.
        profile.gender = when (register_gender.checkedRadioButtonId) {
            R.id.register_gender_female -> "female"
            R.id.register_gender_male -> "male"
            else -> null
        }
        // Types are added in a fixed order. For example, indoor and yard checked gives ["indoor",
        // "yard"]; none checked gives an empty array.
        val types = ArrayList<String>()
        if (register_grower_indoor.isChecked) types.add("indoor")
        if (register_grower_patio.isChecked) types.add("patio")
        if (register_grower_yard.isChecked) types.add("yard")
        profile.growerTypes = types.toTypedArray()
        val user = GUser()
        user.setgProfile(profile)
        // The user is serialized and parsed back into a tree so that the password can be added.
        // This relies on GUser's JSON holding the profile under a "user" object.
        val registrationObject = JsonParser().parse(Gson().toJson(user)).asJsonObject
        registrationObject.getAsJsonObject("user").addProperty("password", register_password.text.toString())
        RegistrationHandler.register(this, Constants.URL_BASE + Constants.URL_USERS, registrationObject, object : RequestCompleted {
            override fun onRequestCompleted(errorResult: String) {
                if (errorResult == RegistrationHandler.NO_ERROR) {
                    val intent = Intent(this@NewRegisterActivity, SessionActivity::class.java)
                    // Clearing the task removes the launcher and sign-up screens, so Back from the
                    // session does not return to them.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    finish()
                } else {
                    MaterialAlertDialogBuilder(this@NewRegisterActivity)
                            .setTitle(getString(R.string.growit))
                            .setMessage(errorResult)
                            .show()
                }
            }
        })
    }
}
