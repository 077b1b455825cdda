/*
 * Binds an Event into a feed row and turns its action button into either a registration link or a
 * route to the business profile. bind fills the text fields, picks the button label and listener
 * by whether registrationUrl is blank, and then stores the event. Both listeners read that stored
 * event only when clicked, so a click before any bind does nothing, and a reused holder acts on
 * the event it was last bound to.
 */
package com.gallator.growit.adapters

import android.view.View
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import com.gallator.growit.R
import com.gallator.growit.activities.GenericActivity
import com.gallator.growit.model.Event
import com.gallator.growit.views.browse
import kotlinx.android.extensions.LayoutContainer

/**
 * View holder for presenting an Event in the FeedAdapter
 */
class EventViewHolder(override val containerView: View?): FeedAdapter.FeedViewHolder, LayoutContainer {
    var event: Event? = null

    fun bind(event: Event) {
        containerView!!.findViewById<TextView>(R.id.businessNameTextView).text = event.businessName
        containerView!!.findViewById<TextView>(R.id.titleTextView).text = containerView?.resources?.getString(R.string.event_title, event.title)

        containerView!!.findViewById<TextView>(R.id.dateRangeTextView).text = event.dateRange
        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
        // between events.
        containerView!!.findViewById<TextView>(R.id.weekendsOnlyTextView).visibility = if (event.weekendOnly) View.VISIBLE else View.INVISIBLE

        containerView!!.findViewById<TextView>(R.id.timeTextView).text = containerView?.resources?.getString(R.string.event_date_range, event.startTime, event.endTime)

        // A URL of only whitespace counts as blank and falls through to the shop-info branch.
        if (!event.registrationUrl.isBlank()) {
            containerView!!.findViewById<MaterialButton>(R.id.callToActionButton).text = containerView?.resources?.getString(R.string.event_register)
            containerView!!.findViewById<MaterialButton>(R.id.callToActionButton).setOnClickListener(goToRegistrationListener)
        } else {
            containerView!!.findViewById<MaterialButton>(R.id.callToActionButton).text = containerView?.resources?.getString(R.string.event_get_shop_info)
            containerView!!.findViewById<MaterialButton>(R.id.callToActionButton).setOnClickListener(goToBusinessListener)
        }

        // Assigned after the listeners are attached, which works because they read this field at
        // click time, not at bind time.
        this.event = event
    }

    /**
     * Property initializers run during construction, so both listeners exist before the first bind
     * call uses them.
     */
    val goToRegistrationListener = View.OnClickListener { view ->
        event?.let {
            view.context.browse(it.registrationUrl)
        }
    }

    val goToBusinessListener = View.OnClickListener { view ->
        event?.let {
            GenericActivity.startProfileActivity(
                    view.context,
                    it.userId,
                    it.businessName
            )
        }
    }
}
