package com.gallator.growit.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.gallator.growit.R
import com.gallator.growit.model.PlantCard
import com.gallator.growit.utility.Share

/**
 * Receives the card's image, saves it under [filename] and opens the share chooser with it and
 * the card's link. A card that needs identification is shared with a request for help instead.
 * If the image cannot be saved, nothing is shared.
 */
class ShareBitmapTarget(
    private val card: PlantCard,
    private val filename: String,
    private val helpIdentify: Boolean
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val file = PlantCardOptionsHelper().saveBitmap(resource, filename) ?: return
        val context = PlantCardOptionsHelper.mContext
        val text = context.getString(
            if (helpIdentify) R.string.share_plant_help_identify else R.string.share_plant
        )
        val link = card.shareableUrl ?: ""
        Share.share(link, "$text $link", "$text $link", Uri.fromFile(file), true, true)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
