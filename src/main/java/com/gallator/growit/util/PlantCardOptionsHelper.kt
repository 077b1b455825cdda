/*
 * Carries out the actions offered on a plant card: adding it to a project, confirming a delete,
 * opening the details editor, setting or removing project media, reporting, and sharing its image.
 * Shared state lives in the companion object: the current card, the Context and the listener. Each
 * is lateinit and set through its setter, so reading one before it is set throws
 * UninitializedPropertyAccessException. The network actions turn a wrapper into a Gson JsonObject,
 * send it through Ion with the session's User-Token header, and pass the reply to separate
 * callback objects. Sharing first checks the storage permission, then has Glide load the image
 * into a bitmap target.
 */
package com.gallator.growit.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Environment

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.koushikdutta.ion.Ion

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.gallator.growit.Constants
import com.gallator.growit.GlideApp
import com.gallator.growit.R
import com.gallator.growit.activities.plant.PhotoDetailsActivity
import com.gallator.growit.activities.startProjectsPickerActivity
import com.gallator.growit.model.FeedItem
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.VideoCard
import com.gallator.growit.model.flags.FlagBlueprint
import com.gallator.growit.model.flags.FlagWrapper
import com.gallator.growit.model.projects.GProjectMediaWrapper
import com.gallator.growit.model.projects.GProjectPhotoAttribute
import com.gallator.growit.utility.SessionManager

import java.io.File
import java.io.FileOutputStream

import timber.log.Timber

open class PlantCardOptionsHelper {



    init {

        // Timber.tag applies only to the next log call on the current thread, so it does not tag
        // later logs from this class.
        Timber.tag(PlantCardOptionsHelper::class.simpleName)
    }

    companion object {

        /**
         * Only report reads mPhoto, so setPlanCard must run before report is called.
         */
        private lateinit var mPhoto: PlantCard
        /**
         * Every action uses mContext, and some cast it to Activity, so the stored context should
         * be the hosting Activity.
         */
        internal lateinit var mContext: Context
        /**
         * DeleteResponseCallback calls this listener after a delete succeeds.
         */
        internal lateinit var helperActionListener: HelperActionListener

        /**
         * Add To Project
         */

        fun addToProject(gPhoto: PlantCard?) {
            // A null card is ignored silently.
            if (gPhoto != null) {
                val context = mContext
                context.startProjectsPickerActivity(gPhoto)
            }
        }


        /**
         * Asks for confirmation before deleting the card
         */
        fun delete(gPhoto: PlantCard?) {

            val activity = mContext
            val builder = MaterialAlertDialogBuilder(activity, R.style.DialogTheme)

            // The card, which may be null, goes to DeleteConfirmListener. Cancel has no listener,
            // so it only dismisses the dialog.
            builder.setPositiveButton(R.string.ok, DeleteConfirmListener(gPhoto))
                    .setNegativeButton(R.string.cancel, null)
                    .setMessage(activity.getString(R.string.delete_plant_card_message))
            val dialog: Dialog = builder.create()
            dialog.show()
        }


        /**
         * Edit. Started from the list fragment when one is given, so that the result reaches it.
         */
        @JvmOverloads
        fun edit(id: Int, isVideoCard: Boolean, fragment: Fragment? = null) {

            val photoDetailHelper = PlantDetailHelper()
            val detailsIntent = Intent(mContext, PhotoDetailsActivity::class.java)
            val photo: PlantCard

            if (isVideoCard) {

                // The flag must match the stored item; a mismatch fails the cast with
                // ClassCastException. Video and photo go under different extra keys. A failed load
                // has shown its message: nothing is edited.
                photo = photoDetailHelper.loadVideo(id, mContext) as VideoCard? ?: return
                detailsIntent.putExtra("com.gallator.growit.photo_details.gvideo", photo)

            } else {

                photo = photoDetailHelper.load(id, mContext) ?: return

                detailsIntent.putExtra("com.gallator.growit.photo_details.gphoto", photo)

            }

            // The activity is started with request code 10002. With a fragment, the result reaches
            // that fragment's onActivityResult; without one, mContext must be an Activity.
            if (fragment != null) {
                fragment.startActivityForResult(detailsIntent, 10002)
            } else {
                (mContext as Activity).startActivityForResult(detailsIntent, 10002)
            }
        }

        /**
         * Cover Photo
         */
        fun makeCoverPhoto(gPhoto: PlantCard?) {
            // The card and its project id are force-unwrapped, so a null card, project or id
            // throws NullPointerException.
            val type = if (gPhoto!!.isVideoCard) FeedItem.CardType.VIDEO else FeedItem.CardType.PHOTO
            val projectId = gPhoto.project?.id!!
            val endpoint = Constants.getProjectMediaAPI(projectId)

            val photoWrapper = GProjectMediaWrapper()


            // The attribute is built from the card and its type, then flagged as the cover before
            // it is wrapped.
            val attribute = GProjectPhotoAttribute.fromPhoto(gPhoto, type)
            attribute.isCoverImage = true
            photoWrapper.gProjectPhotoAttribute = attribute

            // Gson writes the wrapper to a string, which is parsed back into a JsonObject for the
            // request body.
            val json = JsonParser().parse(Gson().toJson(photoWrapper)).asJsonObject

            // Sends a PATCH to the project media endpoint of this card's project.
            val dialog = Ion.with(mContext)
                    .load("PATCH", endpoint)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .setJsonPojoBody(json)



            dialog.`as`(MakeCoverPhotoResponseCallback())
                    .setCallback(MakeCoverPhotoFailureCallback)

        }

            /**
             * Remove from Project
             */

        fun removeFromProject(gPhoto: PlantCard?) {

            val type = if (gPhoto!!.isVideoCard) FeedItem.CardType.VIDEO else FeedItem.CardType.PHOTO
            val projectId = gPhoto.project?.id!!
            val endpoint = Constants.getProjectMediaAPI(projectId)

            val photoWrapper = GProjectMediaWrapper()

            // Same body shape as makeCoverPhoto, but isCoverImage is left as fromPhoto set it and
            // the request uses DELETE.
            photoWrapper.gProjectPhotoAttribute = GProjectPhotoAttribute.fromPhoto(gPhoto, type)

            val json = JsonParser().parse(Gson().toJson(photoWrapper)).asJsonObject

            val dialog = Ion.with(mContext)
                    .load("DELETE", endpoint)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .setJsonPojoBody(json)

            dialog.`as`(RemoveFromProjectResponseCallback())
                    .setCallback(RemoveFromProjectFailureCallback)
        }


        /**
         * report
         */
        fun report(category: String, plantTypeId: String?) {

            val endpoint = "https://profiles.plantcards.example/api/v18/flags"
            val flagBlueprint = FlagBlueprint()
            // The media id and type come from the stored mPhoto, not from a parameter; video cards
            // are sent as "VideoCard" and all others as "Photo".
            val mediaId = mPhoto.id
            val mediaType = if (mPhoto.isVideoCard) "VideoCard" else "Photo"
            flagBlueprint.mediaId = mediaId
            flagBlueprint.mediaType = mediaType
            flagBlueprint.category = category
            flagBlueprint.mediaId = mediaId
            flagBlueprint.mediaType = mediaType
            flagBlueprint.category = category

            val wrapper = FlagWrapper()
            wrapper.flag = flagBlueprint

            // A null plantTypeId leaves the field unset. A non-numeric string makes parseInt throw
            // NumberFormatException.
            if (plantTypeId != null) {
                wrapper.plantTypeId = Integer.parseInt(plantTypeId)
            }

            val json = JsonParser().parse(Gson().toJson(wrapper)).asJsonObject

            val dialog = Ion.with(mContext)
                    .load(endpoint)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .setJsonObjectBody(json)

            // The reply is read as a JsonObject and passed to ReportResponseCallback.
            dialog.asJsonObject().setCallback(ReportResponseCallback)
        }

        /**
         * share
         */
        @JvmOverloads
        fun share(card: PlantCard?, helpIdentify: Boolean = false, context: Context = mContext) {



            // A throwaway instance runs the private permission check. If the permission had to be
            // requested, nothing is shared now, and the user must share again after granting it.
            if (!PlantCardOptionsHelper().writeExternalStoragePermissionsRequired()) {

                if (card != null) {

                    // Video cards share originalImage and other cards share imageUrl; url!! throws
                    // if the chosen field is null.
                    var url = if (card is VideoCard) card.originalImage else card.imageUrl
                    // The filename is the text after the last slash, for example "a/b/leaf.jpg"
                    // gives "leaf.jpg".
                    val urlParts = url!!.split("/".toRegex())
                    val filename = urlParts[urlParts.size - 1]
                    // context defaults to mContext. ShareBitmapTarget receives the card, the
                    // filename and the helpIdentify flag along with the loaded bitmap.
                    GlideApp.with(context).asBitmap().load(url).into(ShareBitmapTarget(card, filename, helpIdentify))
                }
            }
        }

        fun setPlanCard(plantCard: PlantCard) {
            mPhoto = plantCard
        }

        fun setContext(context: Context) {
            mContext = context
        }

        fun setHelperListener(listener: PlantCardOptionsHelper.HelperActionListener) {
            helperActionListener = listener
        }

    }

    /**
     * Writes the bitmap as a PNG named filename in the external storage root. Returns the file, or
     * null after logging if writing fails.
     */
    fun saveBitmap(bmp: Bitmap, filename: String): File? {
        val pathSdCard = Environment.getExternalStorageDirectory().toString()
        var file = File(pathSdCard, filename)

        // Any existing file with that name is deleted first, so the new image replaces it.
        if (file.exists()) {
            file.delete()
            file = File(pathSdCard, filename)
        }
        try {
            // use closes the stream even when compress or flush throws; the exception is then
            // caught below.
            FileOutputStream(file).use { out ->
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            return file
        } catch (exception: Exception) {
            Timber.e("ERROR: saveBitmap failed")
        }
        return null

    }

    /**
     * Requests the storage write permission when it is missing;
     * returns true if it had to be requested.
     */
    private fun writeExternalStoragePermissionsRequired(): Boolean {
        var result: Boolean
        // mContext must be an Activity. The answer arrives in its permission callback with request
        // code PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE.
        val permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The permission is requested only when it is not already granted. The result reports that
        // request, not the user's answer.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            val writePermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ActivityCompat.requestPermissions(mContext as Activity,
                    writePermission, Constants.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE)
            result = true
        } else {
            result = false
        }
        return result
    }

    /**
     * Implemented by the screen that hosts the card actions. It is told about successful deletes
     * only, when the server reply has no "message" field.
     */
    interface HelperActionListener {
        fun onSuccessDelete()
    }
}
