/*
 * Presents a username-and-password sign-in screen and sends the credentials to a sign-in endpoint.
 * Both fields share one text watcher that re-runs the form check on every edit and recolors the
 * done label. Tapping done, or the keyboard's done or login action on the password field, runs
 * attemptLogin. That method marks each field, then either focuses a failing field or shows the
 * progress spinner and passes a LoginRegular-built object to LoginHandler. The callback hides the
 * spinner and treats the exact string "no error" as success, opening SessionActivity; any other
 * string appears in a dialog.
 */
package com.gallator.growit.activities.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.gallator.growit.Analytics
import com.gallator.growit.R
import com.gallator.growit.activities.BaseSessionActivity
import com.gallator.growit.activities.SessionActivity
import com.gallator.growit.ionapi.LoginHandler
import com.gallator.growit.ionapi.LoginRegular
import com.gallator.growit.utility.RequestCompleted
import com.gallator.growit.utility.SessionManager
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseSessionActivity() {
    private var loginOrRegisterActivity: LoginOrRegisterActivity? = null
    // One shared instance serves both fields, so an edit to either one re-checks the whole form.
    private val validationTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            val validForm = isFormValid()
            toggleLoginButton(validForm)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    @OnClick
    internal fun onBackClicked() {
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the screen view before any layout work, so it is recorded even if setup fails
        // later.
        Analytics.logScreen(this, getString(R.string.analytics_login_with_username))

        setPseudoContentView(R.layout.activity_login)
        ButterKnife.bind(this)

        username.addTextChangedListener(validationTextWatcher)
        password_login.addTextChangedListener(validationTextWatcher)

        password_login.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, id: Int, keyEvent: KeyEvent?): Boolean {
                // Accepts both the layout's custom login action id and the standard done action,
                // so either keyboard key submits the form.
                if (id == R.id.login || id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin()
                }
                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs after attemptLogin.
                return false
            }
        })

        setToolbarEnabled(false)
        setBackButtonEnabled(false)

        setKeepSoftKeyboardWithTouchEvents(true)

        forgot_password.setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }

        loginOrRegisterActivity = LoginOrRegisterActivity()

        // Suppress in-app messages
        val firebaseInAppMessaging = FirebaseInAppMessaging.getInstance()
        firebaseInAppMessaging.setMessagesSuppressed(true)
    }

    @OnClick
    internal fun onDoneClicked() {
        attemptLogin()
    }

    // Unlike isFormValid, this only rejects a password that is present but too short, so an empty
    // password still reaches the request.
    private fun attemptLogin() {
        val username = username.text.toString()
        val password = password_login.text.toString()
        var cancel = false
        var focusView: View? = null
        // With "abc" (3 characters) the field is marked invalid. With "abcdefgh" (8 characters) it
        // is marked valid and the error label is hidden.
        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            changeEditTextAppearanceAfterValidation(password_login, textview_login_password_error, false)
            focusView = password_login
            cancel = true
        } else {
            changeEditTextAppearanceAfterValidation(password_login, textview_login_password_error, true)
        }
        // The username is checked after the password, so when both fail focusView ends up on the
        // username field.
        if (TextUtils.isEmpty(username)) {
            changeEditTextAppearanceAfterValidation(this.username, textview_login_username_error, false)
            focusView = this.username
            cancel = true
        } else {
            changeEditTextAppearanceAfterValidation(this.username, textview_login_username_error, true)
        }
        if (cancel) {
            focusView?.requestFocus()
        } else {
            showProgress(true)
            val loginRegular = LoginRegular(username, password)
            val loginObject = loginRegular.createLoginObject()
            // The callback runs on whatever thread LoginHandler invokes it from, and it touches
            // views and starts activities.
            LoginHandler.login(this, "https://profiles.service.example/api/v18/users/sign_in.json", loginObject, object : RequestCompleted {
                override fun onRequestCompleted(errorResult: String) {
                    showProgress(false)
                    // Success is signalled by this exact string; every other value, including an
                    // empty one, is treated as an error message.
                    if (errorResult == "no error") {
                        launchSessionActivity()
                        finish()
                    } else {
                        showError(errorResult)
                    }
                }
            })
        }
    }

    // The error label is nullable; when it is absent, only the field's text color and background
    // change.
    private fun changeEditTextAppearanceAfterValidation(editText: EditText, textView: TextView?, isValid: Boolean) {
        if (isValid) {
            editText.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.faded_brown))
            editText.background = ContextCompat.getDrawable(this@LoginActivity, R.drawable.form_field_background_grey)
            textView?.visibility = View.INVISIBLE
        } else {
            editText.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.dark_magenta))
            editText.background = ContextCompat.getDrawable(this@LoginActivity, R.drawable.form_field_background_dark_magenta)
            textView?.visibility = View.VISIBLE
        }
    }

    private fun isPasswordValid(password: String): Boolean {
        // The password must be at least 8 characters, so 7 fails and 8 passes.
        return password.length > 7
    }

    private fun isFormValid(): Boolean {
        val password = password_login.text.toString()
        val username = username.text.toString()
        // All three conditions must hold before the done label turns to the enabled color.
        return !TextUtils.isEmpty(password) && !TextUtils.isEmpty(username) && isPasswordValid(password)
    }

    // The form and the spinner swap visibility at once and fade in opposite directions. Each end
    // listener reapplies the same visibility, so the final state matches show even if an animation
    // is interrupted.
    fun showProgress(show: Boolean) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        login_form.visibility = if (show) View.GONE else View.VISIBLE
        login_form.animate().setDuration(shortAnimTime.toLong())
                .alpha((if (show) 0 else 1).toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        login_form.visibility = if (show) View.GONE else View.VISIBLE
                    }
                })

        login_progress.visibility = if (show) View.VISIBLE else View.GONE
        login_progress.animate().setDuration(shortAnimTime.toLong())
                .alpha((if (show) 1 else 0).toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        login_progress.visibility = if (show) View.VISIBLE else View.GONE
                    }
                })
    }

    private fun showError(msg: String) {
        MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.growit))
                .setMessage(msg)
                .show()
    }

    private fun launchSessionActivity() {
        // Records the session start time through SessionManager before SessionActivity opens.
        SessionManager.setSeedPlantedAt(this)
        val intent = Intent(this, SessionActivity::class.java)
        // CLEAR_TOP removes any activities above an existing SessionActivity in the task, and
        // NEW_TASK allows starting it as a task root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }

    private fun toggleLoginButton(isEnabled: Boolean) {
        // Only the text color changes here; the click handler stays active whichever color is
        // shown.
        text_view_login_done.setTextColor(ContextCompat.getColor(this, if(isEnabled) R.color.dark_magenta else R.color.pinkish_grey_two))
    }

}
