/*
 * Base activity that puts subclass screens inside a shared layout with a toolbar and a navigation
 * drawer, and handles the soft keyboard, runtime permissions and launching the plant detail
 * screen. onCreate must run first: it finds the toolbar views, hides the toolbar, and registers a
 * back stack listener that restores the drawer toolbar when the fragment back stack empties. The
 * photo permission flow stores a PermissionsCheckState before requesting permissions, and
 * onRequestPermissionsResult reads that state to decide what to start. Detail screens are started
 * with request code 101, and onActivityResult forwards their results to the visible fragments.
 */
package com.gallator.growit.activities

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentManager
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.gcm.ClearNotificationListReceiver
import com.gallator.growit.model.GComment
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.VideoCard
import java.io.File
import java.io.FileOutputStream

/**
 * Subclasses add their screens with setPseudoContentView instead of setContentView, so the toolbar
 * and drawer from base_layout stay in place.
 */
open class BaseSessionActivity : AppCompatActivity() {
    private lateinit var firebaseInAppMessaging: FirebaseInAppMessaging
    var drawerLayout: DrawerLayout? = null
    var toolbar: Toolbar? = null
    var toolbarContainer: RelativeLayout? = null
    private var mToolbarTitle: TextView? = null
    /**
     * While true, dispatchTouchEvent passes touches through without hiding the keyboard.
     */
    private var keepSoftKeyboardWithTouchEvents = false
    /**
     * Runs on every back stack change but only acts when the stack is empty, so pushing a fragment
     * leaves the toolbar unchanged.
     */
    private val backNavButtonListeners = FragmentManager.OnBackStackChangedListener {
        if (supportFragmentManager.backStackEntryCount == 0) {
            onBackToBaseFragment()
        }
    }
    /**
     * Set by addPhotoPermissionsRequired and read later in the permission callback, which has no
     * other way to know which flow asked.
     */
    private var permissionsCheckState: PermissionsCheckState? = null

    enum class PermissionsCheckState { ADD_PHOTO_PLANT, ADD_PHOTO_PROFILE, ADD_PHOTO_PROJECT }

    /**
     * Uses strict bounds, so touches on the edge count as outside: for a view at (100, 200) sized
     * 50x40, rawX 120 and rawY 230 is inside, but rawX 100 is not.
     */
    private fun isTouchInsideView(ev: MotionEvent, view: View): Boolean {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)

        return (ev.rawX > loc[0]
                && ev.rawY > loc[1]
                && ev.rawX < loc[0] + view.width
                && ev.rawY < loc[1] + view.height)
    }

    /**
     * @return `true` if we're requesting runtime permissions, `false` otherwise.
     */
    fun addPhotoPermissionsRequired(permissionsCheckState: PermissionsCheckState): Boolean {
        // Stored before any check, so it is set even when nothing needs requesting and the method
        // returns false.
        this.permissionsCheckState = permissionsCheckState

        var requiredPermissions: MutableList<String> = ArrayList()

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.CAMERA)
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.RECORD_AUDIO)
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requiredPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        if (requiredPermissions.isEmpty()) {
            return false
        } else {
            // Only the permissions still missing are requested. Request code
            // PERMISSIONS_REQUEST_CAMERA must match the branch in onRequestPermissionsResult.
            androidx.core.app.ActivityCompat.requestPermissions(
                this,
                requiredPermissions.toTypedArray(),
                Constants.PERMISSIONS_REQUEST_CAMERA
            )
            return true
        }
    }

    /**
     * Does nothing when no view has focus.
     */
    fun clearFocus() {
        val view = currentFocus
        if (view != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * The platform requires window features to be requested before content is added, so a true
     * call belongs before onCreate here sets base_layout.
     */
    protected fun displayFullScreen(fullScreen: Boolean) {
        if (fullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        } else {
            val attrs: WindowManager.LayoutParams = window.attributes
            // Clears only the fullscreen bit with the inverted mask and keeps every other window
            // flag.
            attrs.flags = attrs.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
            window.attributes = attrs
        }
    }


    fun dismissSoftKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputManager.isAcceptingText) { // Dismiss keyboard if active
            // Falls back to the decor view's token when nothing has focus, and only hides the
            // keyboard when it is accepting text.
            inputManager.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (keepSoftKeyboardWithTouchEvents) {
            return super.dispatchTouchEvent(ev)
        }

        // The keyboard is hidden for any touch unless an EditText has focus and the touch lands
        // inside it, so tapping into the field being edited keeps the keyboard open.
        val view = currentFocus
        if (
            view !is EditText
            || !isTouchInsideView(ev, view)
        ) {
            val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }

        try {
            return super.dispatchTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // The event is dropped
        }
        return false
    }

    fun hideKeyboard(view: View) {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Subclasses without a drawer keep their toolbar state, because nothing changes when
     * drawerLayout is null.
     */
    protected open fun onBackToBaseFragment() {
        if (this.drawerLayout != null) {
            setBackButtonEnabled(false)
            setNavigationDrawerEnabled()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lookups below and the !! in setToolbarEnabled depend on base_layout containing these
        // ids.
        setContentView(R.layout.base_layout)
        toolbar = findViewById(R.id.growit_toolbar)
        toolbarContainer = findViewById(R.id.toolbar_container)
        mToolbarTitle = findViewById(R.id.text_view_base_toolbar_title)
        setToolbarEnabled(false)
        // When supportFragmentManager.backStackEntryCount returns 0, this restores the drawer toolbar through
        // onBackToBaseFragment.
        supportFragmentManager.addOnBackStackChangedListener(backNavButtonListeners)
        val extras = intent.extras
        // The extra marks launches from a notification, and those clear the stored notification
        // list.
        if (intent != null && extras != null && extras
                .getBoolean("from_notification")
        ) {
            ClearNotificationListReceiver.clearNotifications(this)
        }
        firebaseInAppMessaging = FirebaseInAppMessaging.getInstance()
        // Turns on in-app messages each time any session activity is created.
        firebaseInAppMessaging.setMessagesSuppressed(false)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            Constants.PERMISSIONS_REQUEST_CAMERA -> {
                var granted = true

                // An empty result array, which happens when the request is interrupted, starts
                // nothing. Otherwise one denial blocks the flow: [GRANTED, DENIED, GRANTED] stops
                // at the second entry with granted false.
                if (grantResults.isNotEmpty()) {
                    for (result in grantResults) {
                        if (result == PackageManager.PERMISSION_DENIED) {
                            granted = false
                            break
                        }
                    }

                    if (granted) { // Permission is granted.
                        // Only ADD_PHOTO_PLANT starts an activity here; the profile and project
                        // states go to the empty branch.
                        when (permissionsCheckState) {
                            PermissionsCheckState.ADD_PHOTO_PLANT -> {
                                startActivityForResult(Intent(applicationContext, com.gallator.growit.activities.AddPlantActivity::class.java), SessionActivity.REQUEST_ADD_PLANT)
                            }
                            else -> {
                            }
                        }

                    }
                }
            }
        }
    }

    /**
     * Goes back through fragments first and finishes the activity only when none are left; returns
     * true in both cases.
     */
    override fun onSupportNavigateUp(): Boolean {
        if (supportFragmentManager.backStackEntryCount == 0) {
            finish()
        } else {
            supportFragmentManager.popBackStack()
        }
        return true
    }

    open fun performProductDetail(photo: PlantCard) {
        val intent = PlantDetailActivity.newIntent(this, photo)
        // Request code 101 is the one onActivityResult forwards to fragments.
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The detail's answer goes to the list shown, whose card was tapped.
        if (requestCode == 101) {
            // Only fragments with a visible menu receive the result, so hidden fragments in the
            // manager do not handle it.
            supportFragmentManager.fragments.filter { it.isMenuVisible }
                    .forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for an id that is not numeric. For example,
     * "42" with VIDEO_CARD builds VideoCard.fromVideoId(42), and any other subject type builds
     * PlantCard.fromPhotoId(42).
     */
    open fun performProductDetail(photoID: String, subjectType: GComment.SubjectType, isNeedsIdentification: Boolean) {
        val p: PlantCard = if (subjectType == GComment.SubjectType.VIDEO_CARD) {
            VideoCard.fromVideoId(Integer.parseInt(photoID))
        } else {
            PlantCard.fromPhotoId(Integer.parseInt(photoID))
        }

        p.needsIdentification = isNeedsIdentification
        performProductDetail(p)
    }

    fun saveBitmap(bmp: Bitmap, filename: String): File? {
        // The file is written to the root of external storage, which relies on the
        // WRITE_EXTERNAL_STORAGE permission checked by writeExternalStoragePermissionsRequired.
        val pictureFileDir = Environment.getExternalStorageDirectory().toString()
        var pictureFile = File(pictureFileDir, filename)

        // An existing file with the same name is deleted first, so each call replaces it.
        if (pictureFile.exists()) {
            if (pictureFile.delete()) {
                pictureFile = File(pictureFileDir, filename)
            }
        }

        // Any exception while writing is printed and turned into a null result, so callers must
        // handle null.
        return try {
            FileOutputStream(pictureFile).use { fos ->
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                fos.close()
            }
            pictureFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Disabling hides the whole toolbar container, not just the button; the ic_back arrow is set
     * only when enabling.
     */
    fun setBackButtonEnabled(enabled: Boolean) {
        setToolbarEnabled(enabled)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled)
            actionBar.setDisplayHomeAsUpEnabled(enabled)
            if (enabled) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back)
            }
        }
    }

    fun setKeepSoftKeyboardWithTouchEvents(keepSoftKeyboardWithTouchEvents: Boolean) {
        this.keepSoftKeyboardWithTouchEvents = keepSoftKeyboardWithTouchEvents
    }

    /**
     * Shows the toolbar with the home button but keeps the current indicator, unlike
     * setBackButtonEnabled(true), which sets ic_back.
     */
    fun setNavigationDrawerEnabled() {
        setToolbarEnabled(true)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    fun setPseudoContentView(layoutResID: Int) {
        // Inflates with attachToRoot true into the base content container, so it must run after
        // onCreate has set base_layout.
        val container = findViewById<ViewGroup>(R.id.layout_base_content)
        val li = layoutInflater
        li.inflate(layoutResID, container, true)
    }

    protected fun setSessionToolbar(toolbar: Toolbar, upEnabled: Boolean) {
        // Replaces the toolbar that setToolbarEnabled installs as the action bar; the built-in
        // title is turned off, so titles show only through setTitle.
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowHomeEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(upEnabled)
        supportActionBar!!.setHomeButtonEnabled(false)
        supportActionBar!!.show()
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        toolbar.visibility = View.VISIBLE
    }

    fun setTitle(title: String) {
        if (mToolbarTitle != null) {
            mToolbarTitle!!.text = title
        }
    }

    fun setToolbarEnabled(enabled: Boolean) {
        // Requires onCreate to have found the views. setSupportActionBar is called only when no
        // action bar exists, so a toolbar set through setSessionToolbar is kept.
        if (enabled) {
            toolbarContainer!!.visibility = View.VISIBLE
            toolbar!!.title = ""
            if (supportActionBar == null) {
                setSupportActionBar(toolbar)
            }
        } else {
            toolbarContainer!!.visibility = View.GONE
        }
    }

    fun showKeyboard() {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles instead of forcing the keyboard to show, so calling this while the keyboard is
        // already visible can hide it.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * @return `true` if we're requesting runtime permissions, `false` otherwise.
     */

    fun writeExternalStoragePermissionsRequired(): Boolean {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE has no branch in onRequestPermissionsResult,
            // so the caller has to check again once the user has answered.
            androidx.core.app.ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Constants.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE
            )

            return true
        }

        // Returning false means the permission is already granted and the caller can write right
        // away.
        return false
    }
}
