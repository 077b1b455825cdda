/*
 * Opens the project picker for a plant card. The card is turned into a GProjectPhotoAttribute,
 * typed VIDEO or PHOTO by its isVideoCard flag, and passed under the PHOTO_ATTRIBUTE_DATA extra.
 */
@file:JvmName("ProjectsPickerActivityKt")

package com.gallator.growit.activities

import android.content.Context
import android.content.Intent
import com.gallator.growit.model.FeedItem
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.projects.GProjectPhotoAttribute

fun Context.startProjectsPickerActivity(plantCard: PlantCard) {
    val cardType = if (plantCard.isVideoCard) {
        FeedItem.CardType.VIDEO
    }else {
        FeedItem.CardType.PHOTO
    }

    val intent = Intent(this, ProjectsPickerActivity::class.java)
    intent.putExtra(PHOTO_ATTRIBUTE_DATA, GProjectPhotoAttribute.fromPhoto(plantCard, cardType))
    startActivity(intent)
}

/**
 * The picker reads the attribute back under this same key.
 */
const val PHOTO_ATTRIBUTE_DATA = "com.gallator.growit.project.photoattribute.data"
