/*
 * Runs a form that either creates a new project or edits and deletes an existing one, depending on
 * whether the hosting activity's intent carries a current project. onCreateView binds the views,
 * reads that project and the session's default location, and fills the fields. The location button
 * goes through LocationActivity, and onActivityResult writes the picked location into both the
 * default location and the project. The add or save menu item calls createProject, which sends a
 * blueprint with Ion as a POST or PATCH, while the delete button confirms and then sends a DELETE.
 * Each request reports to a callback object that shares the companion's errorText, which is reset
 * when each request starts, and the callback either hands a result to CreateProjectActivity or
 * shows an alert.
 */
package com.gallator.growit.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gallator.growit.Analytics
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.activities.CreateProjectActivity
import com.gallator.growit.activities.LocationActivity
import com.gallator.growit.activities.ProjectDetailsActivity
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.model.Location
import com.gallator.growit.model.projects.GProject
import com.gallator.growit.model.projects.GProjectBlueprint
import com.gallator.growit.model.projects.GProjectBlueprintWrapper
import com.gallator.growit.model.projects.GProjectPhotoAttribute
import com.gallator.growit.utility.SessionManager
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.koushikdutta.ion.builder.LoadBuilder

import timber.log.Timber

/**
 * Create a new project. Requires the user to provide a Name, Description and Location
 * If a location is not selected, default to the profiles default location.
 *
 */

class CreateProjectFragment : BaseSessionFragment() {

    companion object {
        private val TAG = CreateProjectFragment::class.java.simpleName

        /**
         * Request code for the location picker; onActivityResult ignores results that carry any
         * other code.
         */
        private const val REQUEST_CODE_LOCATION = 99
        /**
         * Character budget shown as a countdown for the description, so a 30-character description
         * displays 250; the code here only displays the remainder.
         */
        private const val PROJECT_CONTENT_LIMIT = 280
        /**
         * Lives in the companion object; it is reset to the default text when each request starts.
         */
        private var errorText = "Unable to Create Project."
    }

    /**
     * The ButterKnife-bound views stay null until ButterKnife.bind runs in onCreateView, so the !!
     * accesses below are valid only after that call.
     */
    @JvmField
    @BindView(R.id.description_edit_text)
    var mDescriptionEditText: EditText? = null

    @JvmField
    @BindView(R.id.edit_location_text_view)
    var mEditLocationText: TextView? = null

    @JvmField
    @BindView(R.id.location_button)
    var mLocationButton: Button? = null

    @JvmField
    @BindView(R.id.name_edit_text)
    var mNameEditText: EditText? = null

    @JvmField
    @BindView(R.id.text_view_project_description_limit)
    var mContentLimitTextView: TextView? = null

    /**
     * Overlay that showProgress shows while a create or save request runs; the add callback hides
     * it on failure.
     */
    @JvmField
    @BindView(R.id.progressbar_holder)
    var progressbarHolder: FrameLayout? = null

    /**
     * Made visible only when an existing project is edited; deleteProject disables it, and each
     * failure path in deleteStatusListener enables it again.
     */
    @JvmField
    @BindView(R.id.delete_project)
    var projectDeleteButton: Button? = null

    /**
     * Starts as the session default or, failing that, an empty Location, so it is non-null after
     * onCreateView; a location picked in LocationActivity replaces it.
     */
    private var gDefaultLocation: Location? = null

    private var mDeleteButton: MenuItem? = null

    /**
     * True only when the intent carried a project; it selects PATCH over POST and decides whether
     * the project's own location and isPublic are sent.
     */
    private var mEditingProject = false

    private var mMenu: Menu? = null

    /**
     * Read from the hosting intent in onCreateView and replaceable through setPhotoAttribute.
     */
    private var mPhotoAttribute: GProjectPhotoAttribute? = null

    //data
    private var mProject: GProject? = null

    /**
     * Handles the DELETE response. Success is recognised only by a project_destroyed key, in which
     * case CreateProjectActivity builds the delete result and the button stays disabled; every
     * other outcome enables the button again.
     */
    private val deleteStatusListener = object : FutureCallback<JsonObject> {
        override fun onCompleted(e: Exception?, result: JsonObject?) {
            if (e != null) {
                val localizedMessage = e.localizedMessage
                if (localizedMessage != null) {
                    Timber.e(localizedMessage)
                    // When the exception text contains the host-resolution string, the alert shows
                    // the no-connection text; any other exception keeps the errorText that
                    // deleteProject reset.
                    if (localizedMessage.contains(activity!!.getString(R.string.unable_resolve_host))) {
                        errorText = activity!!.getString(R.string.no_connection)
                    }
                }
            } else if (result == null) {
                projectDeleteButton?.isEnabled = true
                return
            } else {
                Timber.w(result.toString())

                //Check for an error message
                if (result.has("message")) {
                    // A message field is shown in an ErrorDialog with the title Error, and no
                    // alert follows.
                    val message = result["message"].asString
                    val errorDialog = ErrorDialog.newInstance(message, "Error")
                    errorDialog.show(supportFragmentManager, ErrorDialog.TAG)
                    projectDeleteButton?.isEnabled = true
                    return
                }

                //check for errors
                if (result.get("project_destroyed") != null) {
                    // Logged only once the delete is known to have succeeded.
                    Analytics.logEvent(
                        getString(R.string.localytics_project_delete),
                        null
                    )
                    (activity as CreateProjectActivity).createDeleteResult()
                    return
                } else {
                    // Here errors is read as an object and flattened for display: {"name":["can't
                    // be blank"]} loses its brackets and quotes and becomes {name:can't be blank},
                    // with the braces kept.
                    var errors = result.getAsJsonObject(activity!!.getString(R.string.errors))
                    if (errors != null) {
                        val text = errors.toString()
                        errorText =
                            text.replace("[", "").replace("]", "").replace("\"", "").replace(",", ", ")
                    }
                }
            }
            // Reached for exceptions and for bodies with neither message nor project_destroyed.
            projectDeleteButton?.isEnabled = true
            showAlert(errorText)
        }
    }

    /**
     * Handles the response to both the POST and the PATCH. A body with a project key is parsed by
     * Gson into a GProject and handed to CreateProjectActivity with the overlay left showing; a
     * null parse only hides the overlay, without an alert.
     */
    private val addStatusListener = object : FutureCallback<JsonObject> {
        override fun onCompleted(e: Exception?, result: JsonObject?) {
            if (e != null) {
                val localizedMessage = e.localizedMessage
                if (localizedMessage != null) {
                    Timber.e(localizedMessage)
                    if (localizedMessage.contains(activity!!.getString(R.string.unable_resolve_host))) {
                        errorText = activity!!.getString(R.string.no_connection)
                    }
                }
            } else if (result == null) {
                showProgress(false)
                return
            } else {
                Timber.w(result.toString())

                //Check for error on upload
                if (result.has("message")) {
                    val message = result["message"].asString
                    val errorDialog = ErrorDialog.newInstance(message, "Error")
                    errorDialog.show(supportFragmentManager, ErrorDialog.TAG)
                    showProgress(false)
                    return
                }

                //After Upload status
                val jsonProject = result.get("project")
                if (jsonProject != null) {
                    Analytics.logEvent(getString(R.string.localytics_project_add_add), null)
                    val project = Gson().fromJson<GProject>(jsonProject, GProject::class.java)
                    if (project != null) {
                        (activity as CreateProjectActivity).createResultFromProject(project)
                    } else {
                        showProgress(false)
                    }
                    return
                } else {
                    // The errors element may be any JSON type; ["Name taken","Location missing"]
                    // becomes Name taken, Location missing once brackets and quotes are removed
                    // and each comma gets a space.
                    val errors = result.get(getString(R.string.errors))
                    if (errors != null) {
                        errorText = errors.toString()
                        errorText = errorText.replace("[", "")
                            .replace("]", "")
                            .replace("\"", "")
                            .replace(",", ", ")
                    }
                }
            }
            // Reached for exceptions and for bodies with neither message nor project, and shows
            // errorText in an alert.
            showProgress(false)
            showAlert(errorText)
        }
    }

    /**
     * deleteProject runs only from the positive button; Cancel just dismisses the dialog.
     */
    private fun confirmDeleteProject() {
        MaterialAlertDialogBuilder(activity!!, R.style.DialogTheme)
            .setPositiveButton("Remove Project") { dialog, which -> deleteProject() }
            .setNegativeButton("Cancel", null)
            .setMessage("This project will be deleted, along with all updates and comments associated with this project. Are you sure?")
            .create().show()
    }

    /**
     * The overlay is shown first and stays up until addStatusListener hides it or the activity
     * takes the result. errorText lives in the companion, so it is reset here or a previous
     * request's text would carry over.
     */
    private fun createProject() {
        showProgress(true)
        errorText = "Unable to Create Project."
        // Name and description are sent exactly as typed, and this method makes no check for empty
        // text.
        val blueprint = GProjectBlueprint(null)
        blueprint.name = mNameEditText!!.text.toString()
        blueprint.description = mDescriptionEditText!!.text.toString()
        // gDefaultLocation is never null here: onCreateView falls back to an empty Location, and a
        // picked location replaces it in onActivityResult.
        // When editing, the project's own location (updated on a pick) is kept.
        if (mEditingProject && mProject != null && mProject!!.locationName != null) {
            blueprint.locationName = mProject!!.locationName
            blueprint.latitude = mProject!!.latitude
            blueprint.longitude = mProject!!.longitude
        } else {
            blueprint.locationName = gDefaultLocation!!.name
            blueprint.latitude = gDefaultLocation!!.latitude
            blueprint.longitude = gDefaultLocation!!.longitude
        }
        // isPublic is copied only when editing; a new project keeps whatever
        // GProjectBlueprint(null) set.
        if (mEditingProject) {
            if (mProject != null)
                blueprint.isPublic = mProject!!.isPublic
        }
        val wrapper = GProjectBlueprintWrapper()
        wrapper.project = blueprint
        val gson = Gson()
        val parser = JsonParser()
        // The wrapper goes through Gson to JSON text and back to a JsonObject because
        // setJsonObjectBody takes a JsonObject; the blueprint sits under the wrapper's project
        // field.
        val element = parser.parse(gson.toJson(wrapper))
        val entity = element.asJsonObject
        val url: String
        val requestBuilder: LoadBuilder<Builders.Any.B>
        requestBuilder = Ion.with(activity)
        // Editing sends a PATCH to the existing project's detail URL. mProject is non-null
        // whenever mEditingProject is true, but its id is forced with !!.
        if (mEditingProject) {
            url = Constants.getProjectDetailAPI(mProject!!.id!!, null)
            requestBuilder.load("PATCH", url)
        } else {
            url = "https://profiles.sample-app.example/api/v18/projects"
            requestBuilder.load("POST", url)
        }
        (requestBuilder as Builders.Any.B).setHeader("User-Token", SessionManager.getAuthToken())
            .setJsonObjectBody(entity)
            .asJsonObject()
            .setCallback(addStatusListener)
    }

    /**
     * Disabling the button stops repeat taps while the request runs; only the listener's failure
     * paths enable it again.
     */
    private fun deleteProject() {
        projectDeleteButton?.isEnabled = false
        errorText = "Unable to Create Project."
        val requestBuilder: LoadBuilder<Builders.Any.B>
        requestBuilder = Ion.with(activity)
        // mProject is present here because the delete button is only made visible when a project
        // is being edited.
        requestBuilder.load("DELETE", Constants.getProjectDetailAPI(mProject!!.id!!, null))
        (requestBuilder as Builders.Any.B).setHeader("User-Token", SessionManager.getAuthToken())
            .asJsonObject().setCallback(deleteStatusListener)
    }

    /**
     * The project's own location name wins over the default. If neither exists the label keeps its
     * current text, and an empty default Location shows whatever its name holds.
     */
    private fun displayLocationInfo() {
        if (mProject != null && mProject!!.locationName != null) {
            mEditLocationText!!.text = mProject!!.locationName
        } else {
            if(gDefaultLocation != null) {
                val name = gDefaultLocation!!.name
                mEditLocationText!!.text = name
            }
        }
    }

    private fun showAlert(message: String) {
        MaterialAlertDialogBuilder(activity!!, R.style.DialogTheme)
            .setPositiveButton(R.string.ok, null)
            .setTitle(R.string.growit)
            .setMessage(message)
            .show()
    }

    /**
     * Visibility is applied before the alpha fade starts and again when it ends, so a hide takes
     * effect at once and the end listener only repeats it.
     */
    private fun showProgress(show: Boolean) {
        val shortAnimTime = resources.getInteger(android.R.integer.config_shortAnimTime)
        progressbarHolder!!.visibility = if (show) View.VISIBLE else View.GONE
        progressbarHolder!!.animate().setDuration(shortAnimTime.toLong()).alpha(
            (if (show) 1 else 0).toFloat()
        ).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                progressbarHolder!!.visibility = if (show) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * Only an OK result for the location request with data is handled. The pick replaces
     * gDefaultLocation, which new projects and the next picker launch use, and it is copied into
     * the project so that a save sends it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_LOCATION && data != null) {
                gDefaultLocation = LocationActivity.selectedLocation(data)
                if(mProject != null) {
                    mProject!!.locationName = gDefaultLocation!!.name
                    mProject!!.latitude = gDefaultLocation!!.latitude
                    mProject!!.longitude = gDefaultLocation!!.longitude
                }
                displayLocationInfo()
            }
        }
    }

    /**
     * When editing, the add item is hidden and the save item shown, but both still call
     * createProject.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_project_edit, menu)
        mMenu = menu
        if (mProject != null) {
            menu.findItem(R.id.add_project).isVisible = false
            menu.findItem(R.id.save_project).isVisible = true
        }
    }

    /**
     * Order matters: views must be bound before they are filled, and the project and default
     * location must be read before the fields and location label are set.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_project_create, container, false)
        ButterKnife.bind(this, view)
        setHasOptionsMenu(true)
        mProject = ProjectDetailsActivity.currentProject(activity!!.intent)
        mPhotoAttribute = ProjectsFragment.photoAttributeToAdd(activity!!.intent)
        gDefaultLocation = SessionManager.getDefaultLocation()
        // This fallback keeps the later !! reads of gDefaultLocation from failing when the session
        // has no default.
        if(gDefaultLocation == null) {
            gDefaultLocation = Location()
        }

        if (mProject != null) {
            mEditingProject = true
            projectDeleteButton!!.visibility = View.VISIBLE
            mNameEditText!!.setText(mProject!!.name)
            mEditLocationText!!.text = mProject!!.locationName
            mDescriptionEditText!!.setText(mProject!!.description)
            mDescriptionEditText!!.visibility = View.VISIBLE
            // The countdown starts from the existing description, so a 100-character description
            // shows 180; the description is forced with !! here.
            mContentLimitTextView!!.text =
                (PROJECT_CONTENT_LIMIT - mProject!!.description!!.length).toString()
        }
        // The watcher is added in both modes; for a new project the counter shows the layout's
        // text until the first edit.
        mDescriptionEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The remainder is computed from the full current text, so typing 10 characters
                // shows 270.
                mContentLimitTextView!!.text = (PROJECT_CONTENT_LIMIT - s.length).toString()
            }

            override fun afterTextChanged(s: Editable) {

            }
        })


        displayLocationInfo()

        val activity = activity
        // The activity's filter_indicator is hidden if that view exists in its layout.
        activity?.findViewById<View>(R.id.filter_indicator)?.visibility = View.INVISIBLE

        return view
    }

    @OnClick(R.id.delete_project)
    fun onDeleteProjectClicked() {
        confirmDeleteProject()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @OnClick(R.id.location_button)
    fun onLocationButtonClicked() {
        // The current location is passed so the picker opens on it; the result comes back through
        // onActivityResult.
        val intent = LocationActivity.newIntent(activity!!, true, gDefaultLocation!!)
        startActivityForResult(intent, REQUEST_CODE_LOCATION)
    }

    /**
     * Both menu ids go to createProject, and mEditingProject decides whether a POST or a PATCH is
     * sent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.add_project || id == R.id.save_project) {
            createProject()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Replaces the attribute read from the intent in onCreateView.
     */
    fun setPhotoAttribute(photoAttribute: GProjectPhotoAttribute?) {
        mPhotoAttribute = photoAttribute
    }
}
