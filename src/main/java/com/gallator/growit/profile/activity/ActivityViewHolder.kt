/*
 * Binds one activity-feed row in a RecyclerView: `create` inflates the row layout, `init` installs
 * a pass-through spannable factory on the description, and `bind` fills the text, the time and the
 * Glide-loaded image, or resets them all when given null. A recycled holder gets `bind` again, so
 * each call overwrites everything the previous one set.
 */
package com.gallator.growit.profile.activity

import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.gallator.growit.GlideApp
import com.gallator.growit.R
import com.gallator.growit.views.dimen
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_activity_feed.view.*

class ActivityViewHolder(
    override val containerView: View,
    val activitySelectListener: (Activity) -> Any
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    // Both radii are read once per holder in pixels, so `bind` only switches between them to match
    // circle or rounded image cropping.
    private val circleCornerDimenPixelSize = itemView.context.dimen(R.dimen.cardview_circle_corner_radius)
    private val roundedCornerDimenPixelSize = itemView.context.dimen(R.dimen.cardview_rounded_corner_radius)

    private val transparentColor = ContextCompat.getColor(itemView.context, R.color.transparent)

    companion object {

        // Returns the given sequence cast to Spannable instead of copying it, so the Spannable
        // built in `bind` is shown as is; a non-Spannable sequence would throw ClassCastException.
        val spannableFactory = object : Spannable.Factory() {
            override fun newSpannable(sequence: CharSequence?): Spannable = sequence as Spannable
        }

        // attachToRoot is false because the RecyclerView attaches the row itself.
        fun create(parent: ViewGroup, activitySelectListener: (Activity) -> Any): ActivityViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_activity_feed, parent, false)

            return ActivityViewHolder(view, activitySelectListener)
        }
    }

    init {
        // Installed before any `setText` call so every later SPANNABLE `setText` uses the
        // pass-through factory.
        containerView.descriptionText.setSpannableFactory(spannableFactory)
    }

    fun bind(activity: Activity?) {
        if (activity != null) {
            itemView.setOnClickListener { activitySelectListener(activity) }

            containerView.descriptionText.setText(
                activity.descriptionAsSpannable(
                    ContextCompat.getColor(itemView.context, R.color.muddy_green)
                ), TextView.BufferType.SPANNABLE
            )

            containerView.timeAgoText.text = activity.timeAgo

            val request = GlideApp
                .with(itemView)
                .load(activity.imageUrl)
            // The fallback drawable is shown when `imageUrl` is null.
            request.fallback(R.drawable.profile_default)

            // The container radius is set along with the crop, so the card's corners follow the
            // image shape.
            if (activity.roundImage) {
                containerView.activityImageContainer.radius = circleCornerDimenPixelSize
                request.circleCrop()
            } else {
                containerView.activityImageContainer.radius = roundedCornerDimenPixelSize
                request.centerCrop()
            }

            request.into(containerView.activityImage)

            containerView.activityImage.setBackgroundColor(transparentColor)
        } else {
            containerView.activityImageContainer.radius = roundedCornerDimenPixelSize
            containerView.descriptionText.setText(SpannableString(""), TextView.BufferType.SPANNABLE)
            containerView.timeAgoText.text = ""
            itemView.setOnClickListener(null)
            // Cancels any pending load for this view so a late image from an earlier row cannot
            // appear.
            GlideApp.with(itemView).clear(containerView.activityImage)
        }
    }
}
