/*
 * Asks the server to send password reset instructions for the typed e-mail. A tap on the send
 * button posts the address as {"user": {"email": ...}} through Ion. The reply's callback picks one
 * message and shows it in a dialog, so every outcome ends the same way.
 */
package com.gallator.growit.activities.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonObject
import com.koushikdutta.ion.Ion
import kotlinx.android.synthetic.main.activity_forgot_password.*

/**
 * Asks the server to send password reset instructions to an e-mail address.
 */
class ForgotPasswordActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        forgot_password_send.setOnClickListener { sendResetInstructions() }
    }

    private fun sendResetInstructions() {
        val user = JsonObject()
        // The address is sent as typed, with no check here, so an empty field is posted too.
        user.addProperty("email", forgot_password_email.text.toString())
        val body = JsonObject()
        body.add("user", user)
        // Ion runs the request off the main thread and calls the callback back on the main thread,
        // so the dialog can be built there.
        Ion.with(this).load(Constants.URL_BASE + Constants.URL_PASSWORD).setJsonObjectBody(body).asJsonObject()
                .setCallback { e, result ->
                    val errors = result?.getAsJsonArray(getString(R.string.errors))
                    // Connection failure comes first, then server errors, then success. For
                    // example, a reply with errors ["a", "b"] shows "a, b", while a reply without
                    // that array shows the sent message.
                    val message = when {
                        e != null || result == null -> getString(R.string.no_connection)
                        errors != null -> errors.joinToString(", ") { it.asString }
                        else -> getString(R.string.forgot_password_sent)
                    }
                    MaterialAlertDialogBuilder(this)
                            .setTitle(getString(R.string.growit))
                            .setMessage(message)
                            .show()
                }
    }
}
