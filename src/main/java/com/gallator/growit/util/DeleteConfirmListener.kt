package com.gallator.growit.util

import android.content.DialogInterface
import com.gallator.growit.Constants
import com.gallator.growit.model.PlantCard
import com.gallator.growit.utility.SessionManager
import com.koushikdutta.ion.Ion

/**
 * The OK button of the delete confirmation: sends the DELETE for the card, a video card or a
 * photo, and leaves the answer to [DeleteResponseCallback]. A null card sends nothing.
 */
class DeleteConfirmListener(private val plantCard: PlantCard?) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        val card = plantCard ?: return
        val url = if (card.isVideoCard) {
            Constants.getPlantDetailVideoAPI(card.id)
        } else {
            Constants.getPhotoAPI(card.id.toString())
        }
        Ion.with(PlantCardOptionsHelper.mContext)
            .load("DELETE", url)
            .setHeader("User-Token", SessionManager.getAuthToken())
            .asJsonObject()
            .setCallback(DeleteResponseCallback)
    }
}
