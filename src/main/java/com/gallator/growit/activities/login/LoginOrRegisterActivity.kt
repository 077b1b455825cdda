/*
 * Decides at start whether the user needs to sign in at all. A stored session forwards straight to
 * SessionActivity with the launch extras and closes this screen. Otherwise it offers log-in,
 * registration or Facebook sign-in. A Facebook token is exchanged for a session through
 * LoginHandler, and only that handler's NO_ERROR result closes the screen.
 */
package com.gallator.growit.activities.login

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.standin.FacebookSignIn
import com.gallator.growit.R
import com.gallator.growit.activities.SessionActivity
import com.gallator.growit.ionapi.LoginFacebook
import com.gallator.growit.ionapi.LoginHandler
import com.gallator.growit.utility.RequestCompleted
import com.gallator.growit.utility.SessionManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.activity_login_or_register.*

/**
 * The launcher: a signed-in user goes straight to the session; anyone else picks a way in.
 */
class LoginOrRegisterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (SessionManager.isLoggedIn()) {
            // the extras it was opened with (a link's or a tapped notification's "url") go on
            startActivity(Intent(this, SessionActivity::class.java).putExtras(intent))
            // Finishing takes the launcher off the back stack, and the return skips inflating a
            // layout that is never shown.
            finish()
            return
        }
        setContentView(R.layout.activity_login_or_register)
        button_log_in.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
        button_register.setOnClickListener { startActivity(Intent(this, NewRegisterActivity::class.java)) }
        button_facebook.setOnClickListener {
            // The public profile and e-mail permissions are asked for. Only a success leads on to
            // the server log-in.
            FacebookSignIn.logIn(this, listOf("public_profile", "email"), object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) = loginFacebook(result.accessToken.token)

                // A cancelled Facebook dialog leaves the user on this screen with nothing shown.
                override fun onCancel() {
                }

                override fun onError(error: FacebookException) = showError(error.toString())
            })
        }
    }

    // Only the token is sent; LoginFacebook turns it into the log-in request object.
    private fun loginFacebook(accessToken: String) {
        LoginHandler.loginFacebook(this, LoginFacebook(accessToken).createLoginObject(), object : RequestCompleted {
            override fun onRequestCompleted(errorResult: String) {
                // An exact match with LoginHandler.NO_ERROR means success and closes this screen;
                // any other text is taken as the message to show.
                if (errorResult == LoginHandler.NO_ERROR) finish() else showError(errorResult)
            }
        })
    }

    private fun showError(msg: String) {
        MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.growit))
                .setMessage(msg)
                .show()
    }
}
