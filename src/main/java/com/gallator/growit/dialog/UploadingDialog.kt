/*
 * Shows an uncancelable dialog with a plant card (name, grower, thumbnail) while a video uploads,
 * switching between a progress state and a failure state with cancel and retry buttons. Callers
 * attach a ClickListener, fill the card through one of the setCardData overloads, and call
 * setVideoUploadStatus, which also shows the dialog if it is hidden. Views are found in the layout
 * set in onCreate, which runs on the first show.
 */
package com.gallator.growit.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.Window

import com.gallator.growit.R
import com.gallator.growit.ionapi.SuggestedPlantName
import com.gallator.growit.model.Plant
import com.gallator.growit.model.VideoUploadStatus

import kotlinx.android.synthetic.main.dialog_uploading.*

class UploadingDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.UploadingTheme) : Dialog(context, themeResId) {

    companion object {
        val TAG = UploadingDialog::class.java.name
    }

    var clickListener: ClickListener? = null

    init {
        // Back presses and outside taps cannot dismiss it, so it only closes through the cancel
        // button or the caller.
        setCancelable(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_uploading)

        // The dialog closes before the listener runs; retry leaves it open in its failed state.
        btnCancel.setOnClickListener {
            dismiss()
            clickListener?.onClickCancel()
        }
        btnRetry.setOnClickListener {
            clickListener?.onClickRetry()
        }

        // plant image height is the screen width minus both gutters
        with(plant_image) {
            // Makes the image square to the card's inner width, for example 1080 px minus two 16
            // px gutters gives 1048 px.
            layoutParams.height = this@UploadingDialog.context.resources.displayMetrics.widthPixels - (this@UploadingDialog.context.resources.getDimensionPixelSize(R.dimen.gutter_width) * 2)
        }
        plant_image_container.invalidate()
        ic_filmstrip.invalidate()
    }

    fun setCardData(plant: Plant, username: String, thumbnail: Bitmap?) {
        plantType.text = plant.plantType.fullName
        growerName.text = username
        plant_image.setImageBitmap(thumbnail)
    }

    fun setCardData(suggestedPlant: SuggestedPlantName, username: String, thumbnail: Bitmap?) {
        // Shown as "common (scientific)".
        plantType.text = suggestedPlant.commonName + " (" + suggestedPlant.scientificName + ")"
        growerName.text = username
        plant_image.setImageBitmap(thumbnail)
    }

    fun setCardData(questionName: String, username: String, thumbnail: Bitmap?) {
        plantType.text = questionName
        growerName.text = username
        plant_image.setImageBitmap(thumbnail)
    }

    fun setVideoUploadStatus(videoUploadStatus: VideoUploadStatus) {
        // Before the layout is set these views are not found, so only show() runs.
        if (btnCancel != null && btnRetry != null) {
            // Any status other than FAILED gets the progress state.
            if (videoUploadStatus == VideoUploadStatus.FAILED) {
                containerBtn.visibility = View.VISIBLE
                progress.visibility = View.GONE
                title.text = context.resources.getString(R.string.video_uploading_error)
                subtitle.text = context.resources.getString(R.string.video_upload_failure)
            } else {
                containerBtn.visibility = View.GONE
                progress.visibility = View.VISIBLE
                title.text = context.resources.getString(R.string.video_uploading)
                subtitle.text = context.resources.getString(R.string.video_do_not_close)
            }
        }
        if (!isShowing) {
            show()
        }
    }


    interface ClickListener {
        fun onClickCancel()
        fun onClickRetry()
    }
}
