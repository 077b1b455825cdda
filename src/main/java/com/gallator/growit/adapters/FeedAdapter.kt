/*
 * Backs a ListView feed that mixes photo cards, video cards, projects, questions, ambassador
 * invites, events, groups and a garden type picker in one mutable list. getItemViewType maps each
 * item's class to a FeedItem.CardType ordinal, and getView uses that type to inflate a row once,
 * cache a holder in the view's tag, and bind it again on every call. Photo and video rows share
 * PlantHolder and route taps through shared listeners that read the row position from the tapped
 * view's tag. Deletes, ratings and the garden type save are sent over the network, and the list or
 * the views change in the callbacks. Callers change items through the add, clear and update
 * methods, each of which ends in notifyDataSetChanged.
 */
package com.gallator.growit.adapters

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gallator.growit.Analytics
import com.gallator.growit.Constants
import com.gallator.growit.GlideApp
import com.gallator.growit.R
import com.gallator.growit.activities.GenericActivity
import com.gallator.growit.activities.ProjectDetailsActivity
import com.gallator.growit.activities.SessionActivity
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.interfaces.ActionListener
import com.gallator.growit.ionapi.PhotoRating
import com.gallator.growit.ionapi.ProfileSender
import com.gallator.growit.model.Event
import com.gallator.growit.model.FeedItem
import com.gallator.growit.model.GAmbassador
import com.gallator.growit.model.GPlant
import com.gallator.growit.model.GProfile
import com.gallator.growit.model.GUser
import com.gallator.growit.model.Group
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.PlantType
import com.gallator.growit.model.VideoCard
import com.gallator.growit.model.VideoCardBody
import com.gallator.growit.model.projects.GProject
import com.gallator.growit.model.question.GQuestion
import com.gallator.growit.preferencesFromContext
import com.gallator.growit.service.GrowItService
import com.gallator.growit.util.Common
import com.gallator.growit.utility.SessionManager
import com.gallator.growit.viewholders.FeedProjectViewHolder
import com.gallator.growit.viewholders.FeedQuestionViewHolder
import com.gallator.growit.views.plantListing
import com.gallator.growit.utility.RequestCompleted
import com.koushikdutta.ion.Ion
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.koin.core.KoinComponent
import org.koin.core.inject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * The adapter reads and changes cards directly: the delete callbacks remove from it and add and
 * clear change it, so the caller's list reference sees the same changes. Implementing
 * KoinComponent is what lets the growItService property use inject().
 */
open class FeedAdapter(internal var context: Context, internal var cards: MutableList<Any>) : BaseAdapter(), KoinComponent {

    /**
     * Resolved lazily by Koin on first access, which in the code shown is a video card delete.
     */
    private val growItService: GrowItService by inject()

    /**
     * Must be set through setActionListener before any overflow menu item is tapped, because
     * plantCardMenuToolbarActions dereferences it with !!.
     */
    private var actionListener: ActionListener? = null
    /**
     * When this is null, comment and profile taps do nothing and a successful garden type save
     * dismisses nothing.
     */
    internal var profileFragmentInteractionListener: ProfileFragmentInteractionListener? = null
    var projectOwnerId = ""

    /**
     * Holds the garden type row most recently inflated in getView; it is set back to null once the
     * grower types have been saved without error.
     */
    private var gardenTypeView: View? = null
    /**
     * Shared by the love-it and leave-it views of every plant row, and tells them apart by view
     * id.
     */
    private val ratingListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // The rating views must be direct children of one LinearLayout, because the update
            // methods find the opposite rating by its child index in this parent.
            val parentView = view.parent as LinearLayout

            // setupPlantHolder rewrites this position tag on every bind, so a recycled view points
            // at the row it currently shows.
            val position = view.tag as Int

            // getItem returns null for a position past the end of the list, for example after a
            // removal; the tap is then ignored.
            val plantCard = getItem(position) as PlantCard?
            if (plantCard != null) {
                when (view.id) {
                    R.id.text_view_plant_like_count -> {
                        // isVideoCard is written onto the model by setupPlantHolder, so the media
                        // type reflects how the row was last bound.
                        val mediaType = Constants.getMediaType(plantCard.isVideoCard)
                        val analyticsMap = LinkedHashMap<String, String>()
                        analyticsMap["media_type"] = mediaType
                        analyticsMap["plant_card_rate"] = "like_it"

                        val localyticsEvent = context.getString(R.string.localytics_plant_card_rate)
                        Analytics.logEvent(localyticsEvent, analyticsMap)
                        // The event is logged on every tap, including a tap on a rating that is
                        // already selected; updateLoveIt then leaves that case unchanged.
                        updateLoveIt(view as TextView, parentView)
                    }
                    R.id.text_view_plant_leave_count -> {
                        val mediaType = Constants.getMediaType(plantCard.isVideoCard)
                        val analyticsMap = LinkedHashMap<String, String>()
                        analyticsMap["media_type"] = mediaType
                        analyticsMap["plant_card_rate"] = "leave_it"

                        val localyticsEvent = context.getString(R.string.localytics_plant_card_rate)
                        Analytics.logEvent(localyticsEvent, analyticsMap)
                        updateLeaveIt(view as TextView, parentView)
                    }
                }
            }
        }
    }
    /**
     * Opens plant detail through the host, and only when a ProfileFragmentInteractionListener is
     * attached.
     */
    private val commentButtonListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (profileFragmentInteractionListener != null) {
                val position = view.tag as Int

                val plantCard = getItem(position) as PlantCard?

                if (plantCard != null) {
                    // The marker is written onto the shared model object itself, so it persists on
                    // that card after the host receives it.
                    plantCard.detailSourceId = "comment"
                    profileFragmentInteractionListener!!.displayPlantDetail(plantCard)
                }
            }
        }
    }

    /**
     * Attached to both the username view and the description view; it hands the whole card to the
     * host to show the grower's profile.
     */
    private val profileListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            if (profileFragmentInteractionListener != null) {
                val position = view.tag as Int
                val plantCard = getItem(position) as PlantCard
                profileFragmentInteractionListener!!.displayProfile(plantCard)
            }
        }
    }

    // Deletes the tapped card; video cards go through the service, photo cards through the photo API
    private val deleteClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val viewPosition = view.tag as Int
            // A VideoCard also matches PlantCard, so its branch has to come first for video
            // deletes to go through the service.
            when (val card = getItem(viewPosition)) {
                is VideoCard -> deleteVideoCard(card, viewPosition)
                is PlantCard -> deletePhotoCard(card, viewPosition)
            }
        }
    }


    /**
     * Sends an HTTP DELETE for the card's id with the session token in the User-Token header. The
     * list changes only inside the asynchronous callback, never before the server answers.
     */
    private fun deletePhotoCard(plantCardToDelete: PlantCard?, position: Int) {
        if (plantCardToDelete != null) {
            val URL = Constants.getPhotoAPI(plantCardToDelete.id.toString())
            Ion.with(context)
                    .load("DELETE", URL)
                    .setHeader("User-Token", SessionManager.getAuthToken())
                    .asJsonObject()
                    .setCallback { e, result ->
                        if (e != null || result == null) {
                            // Network errors and empty responses show an error and the card stays.
                            showError(context.getString(R.string.no_connection))
                            return@setCallback
                        }
                        // A JSON body that carries a "message" key is treated as a refusal: its
                        // text is shown in an ErrorDialog and the card stays. This path needs
                        // context to be a FragmentActivity to get a fragment manager.
                        if (result.has("message")) {
                            val fm = (context as FragmentActivity).supportFragmentManager
                            val mess = result.get("message").asString

                            val dialog = ErrorDialog.newInstance(mess, "Error")
                            dialog.show(fm, ErrorDialog.TAG)
                        } else {
                            // The card that was sent for deletion is the one removed.
                            cards.remove(plantCardToDelete)
                            // notifyDataSetChanged makes the ListView query getCount and getView
                            // again, so the remaining rows are rebound with their new positions as
                            // tags.
                            notifyDataSetChanged()
                        }
                    }
        }
    }

    /**
     * The id is converted to Long for the service call. enqueue runs the request asynchronously,
     * and Retrofit on Android delivers these callbacks on the main thread, so dialogs and list
     * changes can be made directly inside them.
     */
    private fun deleteVideoCard(videoCardToDelete: VideoCard?, position: Int) {
        if (videoCardToDelete != null) {

            val deleteVideoRequest = growItService.deleteVideoCard(videoCardToDelete.id.toLong())
            deleteVideoRequest.enqueue(object : Callback<VideoCardBody> {
                // A transport failure, where no HTTP response was received, shows the throwable's
                // message and leaves the list unchanged.
                override fun onFailure(call: Call<VideoCardBody>, t: Throwable) {
                    MaterialAlertDialogBuilder(context, R.style.DialogTheme)
                            .setMessage("Could not delete video: " + t.message)
                            .show()
                }

                override fun onResponse(call: Call<VideoCardBody>, response: Response<VideoCardBody>) {
                    if (response.isSuccessful) {
                        // The video card sent for deletion is removed, and only on a successful
                        // HTTP status. An unsuccessful status shows an error.
                        cards.remove(videoCardToDelete)
                        notifyDataSetChanged()
                    } else {
                        MaterialAlertDialogBuilder(context, R.style.DialogTheme)
                                .setMessage("Could not delete video: " + response.code())
                                .show()
                    }
                }
            })
        }
    }

    /**
     * Ids are compared as strings, so photoId must match id.toString() exactly.
     * filterIsInstance<PlantCard> also keeps VideoCard items, since findVideoById returns them as
     * PlantCard; the first match in list order wins, and null comes back when nothing matches.
     */
    private fun findPhotoById(photoId: String): PlantCard? {
        return cards.filterIsInstance<PlantCard>().firstOrNull { it.id.toString() == photoId }
    }

    /**
     * Integer id match over GProject items only; returns the first match, or null.
     */
    private fun findProjectById(projectId: Int): GProject? {
        return cards.filterIsInstance<GProject>().firstOrNull { it.id == projectId }
    }

    /**
     * Integer id match over GQuestion items only; returns the first match, or null.
     */
    private fun findQuestionById(questionId: Int): GQuestion? {
        return cards.filterIsInstance<GQuestion>().firstOrNull { it.id == questionId }
    }

    /**
     * This matches like findPhotoById, but only over VideoCard items. The first VideoCard whose
     * id string equals videoId wins.
     */
    private fun findVideoById(videoId: String): PlantCard? {
        return cards.filterIsInstance<VideoCard>().firstOrNull { it.id.toString() == videoId }
    }

    private fun getGardenTypeLayoutResource(): Int {
        return R.layout.plantlist_garden_type_row
    }

    /**
     * Dispatches an overflow menu item id to the matching ActionListener callback. Ids not listed
     * here are ignored.
     */
    private fun plantCardMenuToolbarActions(id: Int, plantCard: PlantCard) {
        when (id) {
            R.id.add_to_project -> actionListener!!.onAddToProject(plantCard)
            R.id.delete -> actionListener!!.onDelete(plantCard)
            R.id.edit_plant -> actionListener!!.onEdit(plantCard)
            R.id.make_cover_photo -> actionListener!!.onMakeCoverPhoto(plantCard)
            R.id.remove_from_project -> actionListener!!.onRemovePlantFromProject(plantCard)
            R.id.report -> actionListener!!.onShowReport(plantCard)
            R.id.share -> actionListener!!.onShare(plantCard)
            else -> { }
        }
    }

    /**
     * Rebuilds the row's overflow menu and hides items by ownership, status and host. Example: the
     * current user owns a non-pending card shown in a SessionActivity that is not
     * ProjectDetailsActivity. Edit, add-to-project and share stay visible; report, delete and
     * make-cover-photo are hidden; remove-from-project depends on who owns the card's project.
     */
    private fun setPlantCardMenuOptions(plantHolder: PlantHolder, plantCard: PlantCard, position: Int) {
        val prefs = preferencesFromContext(context)
        var isFromSession = false

        // Hosts that count as a session are SessionActivity and GenericActivity.
        if (context is SessionActivity || context is GenericActivity) {
            isFromSession = true
        }

        val projectDetailsActivity = context is ProjectDetailsActivity

        // The menu is cleared before inflating, because inflateMenu adds items to the existing
        // menu. Without the clear, a recycled toolbar would collect duplicate items.
        plantHolder.toolbar!!.menu.clear()
        plantHolder.toolbar!!.inflateMenu(R.menu.menu_project_options)

        val menu = plantHolder.toolbar!!.menu
        val removeFromProject = menu.findItem(R.id.remove_from_project)
        val delete = menu.findItem(R.id.delete)
        val addToProject = menu.findItem(R.id.add_to_project)
        val edit = menu.findItem(R.id.edit_plant)
        val report = menu.findItem(R.id.report)
        val share = menu.findItem(R.id.share)
        val makeCoverPhoto = menu.findItem(R.id.make_cover_photo)


        // Remove-from-project is kept only when the card's project belongs to the current user.
        if (!prefs.userIdMatchesCurrentUserId(plantCard.project?.user?.id)) {
            removeFromProject.isVisible = false
        }

        // The card owner sees delete and edit but not report; any other user sees report but not
        // delete or edit.
        if (!prefs.userIdMatchesCurrentUserId(plantCard.userId)) {
            delete.isVisible = false
            edit.isVisible = false
        } else {
            report.isVisible = false
        }

        // Pending cards can be neither added to a project nor shared.
        if (plantCard.plantStatus == GPlant.Status.PENDING) {
            addToProject.isVisible = false
            share.isVisible = false
        }

        // Inside a session host, delete is hidden and add-to-project is kept; in every other host
        // the opposite happens. These rules run after the ownership checks, so they can hide items
        // those checks left visible.
        if (isFromSession) {
            delete.isVisible = false
        } else {
            addToProject.isVisible = false
        }

        // && short-circuits, so project and its user are dereferenced only in
        // ProjectDetailsActivity. Cards shown there must carry a project that has a user.
        val showMakeCoverPhoto = projectDetailsActivity && prefs.userIdMatchesCurrentUserId(plantCard.project!!.user!!.id)
        makeCoverPhoto.isVisible = showMakeCoverPhoto

        plantHolder.toolbar!!.setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                // The card is read again by position at tap time rather than taken from the bound
                // plantCard, so the action applies to whatever the row holds now. Returning true
                // marks the click as handled.
                val plant = getItem(position) as PlantCard?
                if (plant == null) {
                    Toast.makeText(context, context.getString(R.string.plant_card_not_available), Toast.LENGTH_SHORT).show()
                } else {
                    plantCardMenuToolbarActions(menuItem.itemId, plant)
                }
                return true
            }
        })
    }

    /**
     * The cast assumes the item is a GAmbassador, which getItemViewType guarantees for AMBASSADOR
     * rows. Both buttons act only when the host is a SessionActivity; in any other host a tap does
     * nothing.
     */
    private fun setupAmbassadorHolder(tag: FeedViewHolder, position: Int) {
        val ambassador = getItem(position) as GAmbassador?
        val ambassadorHolder = tag as AmbassadorHolder

        ambassadorHolder.mTitleTextView!!.text = ambassador!!.getTitle()
        ambassadorHolder.mContentTextView!!.text = ambassador.getContent()
        ambassadorHolder.mInviteButtonTextView!!.text = ambassador.getButtonText()
        ambassadorHolder.mLearnMoreTextView!!.text = ambassador.getLearnMoreText()

        ambassadorHolder.mInviteButtonTextView!!.setOnClickListener {
            if (context is SessionActivity) {
                val localyticsEvent = context.resources.getString(R.string.localytics_ambassador_card_spread)
                Analytics.logEvent(localyticsEvent, null)
                (context as SessionActivity).performDisplayInvitePager()
            }
        }

        ambassadorHolder.mLearnMoreTextView!!.setOnClickListener {
            if (context is SessionActivity) {

                val analyticsMap = HashMap<String, String>()
                // The attribute key and value both come from string resources and are logged with
                // the learn-more event.
                analyticsMap[(context as SessionActivity).getString(R.string.localytics_attribute_type)] = (context as SessionActivity).getString(R.string.localytics_ad_card_invite)


                val localyticsEvent = context.resources.getString(R.string.localytics_ambassador_card_learn)
                Analytics.logEvent(localyticsEvent, analyticsMap)
                (context as SessionActivity).performDisplayAmbassadorTutorial()
            }
        }
    }

    /**
     * Marks each stored grower type ("patio", "yard", "indoor") with the magenta mask and text
     * color and sets its flag in the holder; any other value is ignored. Each image then toggles
     * its own flag and look. The flags live in the holder, so the current selection belongs to
     * this row view.
     */
    private fun setupGardenTypeHolder(tag: FeedViewHolder) {
        val holder = tag as GardenTypeHolder
        for (growerType in SessionManager.getGrowerTypes()) {
            when (growerType) {
                "patio" -> {
                    holder.patioImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mask_garden_type_dark_magenta))
                    holder.patioTextView!!.setTextColor(ContextCompat.getColor(context, R.color.dark_magenta))
                    holder.isPatioSelected = true
                }
                "yard" -> {
                    holder.yardImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mask_garden_type_dark_magenta))
                    holder.yardTextView!!.setTextColor(ContextCompat.getColor(context, R.color.dark_magenta))
                    holder.isYardSelected = true
                }
                "indoor" -> {
                    holder.indoorImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mask_garden_type_dark_magenta))
                    holder.indoorTextView!!.setTextColor(ContextCompat.getColor(context, R.color.dark_magenta))
                    holder.isIndoorSelected = true
                }
            }
        }
        // Example: indoor is selected, so a tap clears the mask, fades the text to brown and
        // stores false; a second tap restores the mask and stores true.
        holder.indoorImageView!!.setOnClickListener {
            var isSelected: Boolean
            if (holder.isIndoorSelected) {
                holder.indoorImageView!!.setImageDrawable(null)
                holder.indoorTextView!!.setTextColor(ContextCompat.getColor(context, R.color.faded_brown))
                isSelected = false
            } else {
                holder.indoorImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mask_garden_type_dark_magenta))
                holder.indoorTextView!!.setTextColor(ContextCompat.getColor(context, R.color.dark_magenta))
                isSelected = true
            }
            holder.isIndoorSelected = isSelected
        }

        holder.patioImageView!!.setOnClickListener {
            var isSelected: Boolean
            if (holder.isPatioSelected) {
                holder.patioImageView!!.setImageDrawable(null)
                holder.patioTextView!!.setTextColor(ContextCompat.getColor(context, R.color.faded_brown))
                isSelected = false
            } else {
                holder.patioImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mask_garden_type_dark_magenta))
                holder.patioTextView!!.setTextColor(ContextCompat.getColor(context, R.color.dark_magenta))
                isSelected = true
            }
            holder.isPatioSelected = isSelected
        }

        holder.yardImageView!!.setOnClickListener {
            var isSelected: Boolean
            if (holder.isYardSelected) {
                holder.yardImageView!!.setImageDrawable(null)
                holder.yardTextView!!.setTextColor(ContextCompat.getColor(context, R.color.faded_brown))
                isSelected = false
            } else {
                holder.yardImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.mask_garden_type_dark_magenta))
                holder.yardTextView!!.setTextColor(ContextCompat.getColor(context, R.color.dark_magenta))
                isSelected = true
            }
            holder.isYardSelected = isSelected
        }

        // At least one type has to be selected before saving; with none selected, an error dialog
        // is shown and nothing is sent.
        holder.saveButton!!.setOnClickListener {
            if (!holder.isYardSelected && !holder.isIndoorSelected && !holder.isPatioSelected) {
                showError(context.getString(R.string.garden_type_error_dialog_message))
            } else {
                updateGardenType(holder.isIndoorSelected, holder.isPatioSelected, holder.isYardSelected, holder.progressBar)
            }
        }
    }

    /**
     * Binds a photo or video card into a PlantHolder: ownership controls, grower styling,
     * location, counts, images and status colors. Every visual property set under one branch is
     * reset under the other branches, because the holder may last have shown a different card.
     */
    private fun setupPlantHolder(tag: FeedViewHolder, cardType: FeedItem.CardType, position: Int) {
        val plantCard = getItem(position) as PlantCard?
        val plantHolder = tag as PlantHolder

        // Ids are compared as strings. INVISIBLE keeps the icon's layout space, so the row lines
        // up the same for owners and non-owners.
        if (SessionManager.getId() == plantCard!!.userId.toString()) {
            plantHolder.deleteView!!.visibility = View.VISIBLE
        } else {
            plantHolder.deleteView!!.visibility = View.INVISIBLE
        }

        // Reset to GONE on every bind and shown again further down only for pending cards.
        plantHolder.pendingIconImageView?.visibility = View.GONE
        plantHolder.descriptionView?.text = plantCard.plantListing(context)
        plantHolder.userView?.text = plantCard.growerUsername

        // Plant masters and garden shop users get a bold name and a badge; every other user type
        // gets regular weight and no badge.
        when (plantCard.userType) {
            "plant_master" -> {
                val typeface = ResourcesCompat.getFont(context, R.font.lato_bold)
                plantHolder.shopIconImageView!!.visibility = View.VISIBLE
                plantHolder.userView!!.typeface = typeface
                plantHolder.shopIconImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_plant_master_small))
            }
            "garden_shop_user" -> {
                val typeface = ResourcesCompat.getFont(context, R.font.lato_bold)
                plantHolder.shopIconImageView!!.visibility = View.VISIBLE
                plantHolder.userView!!.typeface = typeface
                plantHolder.shopIconImageView!!.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.store))
            }
            else -> {
                val typeface = ResourcesCompat.getFont(context, R.font.lato_regular)
                plantHolder.shopIconImageView!!.visibility = View.GONE
                plantHolder.userView!!.typeface = typeface
            }
        }
        plantHolder.ageView!!.text = plantCard.timeAgo

        // Example: city "Austin" and state "TX" give "Austin, TX". If either top-level field is
        // null, the nested location is used; when that has no state, the not-available text is
        // shown. In this fallback, location itself must be non-null.
        val location: String = when {
            plantCard.city != null && plantCard.state != null -> {
                plantCard.city.toString() + ", " + plantCard.state.toString()
            }
            plantCard.location!!.state == null -> {
                context.getString(R.string.plant_detail_not_available)
            }
            else -> {
                plantCard.location!!.city + ", " + plantCard.location!!.state
            }
        }
        plantHolder.locationView!!.text = location

        // The raw counts are joined to fixed English labels, so a count of 3 displays as "3
        // Comments".
        plantHolder.commentCountTextView!!.text = plantCard.numberOfComments.toString() + " Comments"
        plantHolder.loveItCountTextView!!.text = plantCard.loveItRatings.toString() + " Love It"
        plantHolder.leaveItCountTextView!!.text = plantCard.leaveItRatings.toString() + " Leave It"
        // A highlighted rating is restored only when the user has rated the card; otherwise both
        // ratings are cleared so a recycled row shows no stale selection.
        if (plantCard.isUserRated) {
            plantHolder.loveItCountTextView!!.isSelected = plantCard.isUserRatedLoved
            plantHolder.leaveItCountTextView!!.isSelected = plantCard.isUserRatedLeft
        } else {
            plantHolder.loveItCountTextView!!.isSelected = false
            plantHolder.leaveItCountTextView!!.isSelected = false
        }

        // Each clickable view gets its shared listener and its position tag again on every bind,
        // since both belong to whichever row the holder currently shows.
        plantHolder.userView!!.setOnClickListener(profileListener)
        plantHolder.userView!!.tag = position

        plantHolder.loveItCountTextView!!.setOnClickListener(ratingListener)
        plantHolder.loveItCountTextView!!.tag = position

        plantHolder.leaveItCountTextView!!.setOnClickListener(ratingListener)
        plantHolder.leaveItCountTextView!!.tag = position

        plantHolder.commentCountTextView!!.setOnClickListener(commentButtonListener)
        plantHolder.commentCountTextView!!.tag = position

        // The grower photo gets corners rounded to radius 40 with no margin and a 3000 ms timeout.
        // Without a photo URL, a bundled placeholder is used, the darker one for cards that need
        // identification.
        val requestBuilder = if (plantCard.growerProfilePhotoUrl != null) {
            GlideApp.with(context)
                    .load(plantCard.growerProfilePhotoUrl)
                    .transform(RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.ALL))
                    .timeout(3000)
        } else {
            val backUpImage = if (plantCard.needsIdentification) R.drawable.grower_image_placeholder_dark else R.drawable.grower_image_placeholder
            GlideApp.with(context)
                    .load(backUpImage)
                    .transform(RoundedCornersTransformation(40, 0, RoundedCornersTransformation.CornerType.ALL))
        }

        requestBuilder.into(plantHolder.growerImageView!!)

        plantHolder.descriptionView!!.setOnClickListener(profileListener)
        plantHolder.descriptionView!!.tag = position

        // The enum is compared by identity. Video rows load the video's thumbnail and show the
        // filmstrip badge, and photo rows load imageUrl. isVideoCard is written back onto the
        // model here, and the rating listener and createRatingsObject read it later.
        if (cardType === FeedItem.CardType.VIDEO) {
            val card = plantCard as VideoCard
            GlideApp.with(context)
                    .load(card.video?.thumbnailUrl())
                    .timeout(3000)
                    .into(plantHolder.imageView!!)

            plantHolder.icFilmstrip!!.visibility = View.VISIBLE
            plantCard.isVideoCard = true
        } else {
            GlideApp.with(context)
                    .load(plantCard.imageUrl).timeout(3000)
                    .into(plantHolder.imageView!!)

            plantHolder.icFilmstrip!!.visibility = View.GONE
            plantCard.isVideoCard = false
        }

        plantHolder.deleteView!!.setOnClickListener(deleteClickListener)
        plantHolder.deleteView!!.tag = position

        // Pending cards get an orange background with white text.
        if (plantCard.plantStatus == GPlant.Status.PENDING) {
            plantHolder.pendingIconImageView!!.visibility = View.VISIBLE
            plantHolder.itemLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_orange))
            plantHolder.descriptionView!!.setTextColor(context.getColor(R.color.white))
            plantHolder.userView!!.setTextColor(context.getColor(R.color.white_alpha_70))
        } else {
            // Cards that need identification replace the description with a help prompt: magenta
            // until the user has made a suggestion, muddy green after that. Every other status
            // returns to the white background and the default text colors.
            if (plantCard.plantStatus == GPlant.Status.NEEDS_IDENTIFICATION) {
                plantHolder.growerImageView!!.background = context.getDrawable(R.drawable.view_shape_circle_black)

                val textColor: Int
                if (!plantCard.userMadeSuggestions) {
                    plantHolder.descriptionView!!.text = context.getString(R.string.help_identify)
                    textColor = ContextCompat.getColor(context, R.color.dark_magenta)
                } else {
                    plantHolder.descriptionView!!.text = context.getString(R.string.help_identify_suggested)
                    textColor = ContextCompat.getColor(context, R.color.muddy_green)
                }
                plantHolder.itemLayout!!.setBackgroundColor(textColor)
                plantHolder.descriptionView!!.setTextColor(context.getColor(R.color.white))
                plantHolder.userView!!.setTextColor(context.getColor(R.color.white))
            } else {
                plantHolder.growerImageView!!.background = context.getDrawable(R.drawable.view_shape_circle)
                plantHolder.itemLayout!!.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                plantHolder.descriptionView!!.setTextColor(context.getColor(R.color.title_brown))
                plantHolder.userView!!.setTextColor(context.getColor(R.color.muddy_green))
            }
        }


        // The age text turns white on the two colored backgrounds and uses camo green on white.
        if (plantCard.plantStatus == GPlant.Status.PENDING || plantCard.plantStatus == GPlant.Status.NEEDS_IDENTIFICATION) {
            plantHolder.ageView!!.setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            plantHolder.ageView!!.setTextColor(ContextCompat.getColor(context, R.color.camo_green_alpha_100))
        }

        // A card already added to a project never shows the delete icon, even to its owner, which
        // overrides the ownership check above.
        if (plantCard.isAddedToProject) {
            plantHolder.deleteView!!.visibility = View.INVISIBLE
        }

        // The overflow menu is configured only on O and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setPlantCardMenuOptions(plantHolder, plantCard, position)
        }
    }
    /**
     * Shows a modal dialog titled with the app name; its OK button dismisses it.
     */
    private fun showError(message: String) {
        val builder = MaterialAlertDialogBuilder(context, R.style.DialogTheme)
        builder.setPositiveButton(R.string.ok, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                .setTitle(context.getString(R.string.growit))
                .setMessage(message)
                .show()
    }

    /**
     * Builds the grower type list in a fixed order, indoor then patio then yard. Example: indoor
     * and yard selected give ["indoor", "yard"]. The list is sent inside a GProfile, together with
     * the current notification setting.
     */
    private fun updateGardenType(isIndoorSelected: Boolean, isPatioSelected: Boolean, isYardSelected: Boolean, progressBar: ProgressBar?) {
        showProgress(true, progressBar)

        val types = ArrayList<String>()
        if (isIndoorSelected) {
            types.add("indoor")
        }
        if (isPatioSelected) {
            types.add("patio")
        }
        if (isYardSelected) {
            types.add("yard")
        }
        val user = GUser()
        val profile = GProfile()
        profile.setGrowerTypes(types.toTypedArray())
        profile.setReceivingNotifications(SessionManager.isReceivingNotifications())
        user.setgProfile(profile)
        // The model is serialized with Gson and parsed back into a JsonObject, because
        // ProfileSender takes a JsonObject body.
        val jsonObject = JsonParser().parse(Gson().toJson(user)).asJsonObject
        // This call needs context to be an Activity.
        ProfileSender.updateProfile(context as Activity, "https://profiles.plantfeed.example/api/v18/users.json", jsonObject, object : RequestCompleted {
            override fun onRequestCompleted(errorText: String) {
                // The spinner is hidden whether or not the update succeeded. The card is dismissed
                // only when the update reported no error.
                showProgress(false, progressBar)
                if (errorText == ProfileSender.NO_ERROR) {
                    gardenTypeView = null
                    profileFragmentInteractionListener?.gardenTypeCardDismiss()
                }
            }
        })
    }

    /**
     * Does nothing when leave-it is already selected. Example: love 5 selected and leave 2; a tap
     * on leave-it gives leave 3 selected and love 4 unselected, then posts the leave-it rating.
     * The count change and view update happen only while leaveItRatings is not negative, but the
     * rating is posted either way.
     */
    private fun updateLeaveIt(view: TextView, parent: LinearLayout) {
        val position = view.tag as Int
        // Child 0 of the shared parent has to be the love-it view, just as updateLoveIt expects
        // leave-it at child 2, so the layout must keep that order.
        val loveIt = parent.getChildAt(0) as TextView

        if (!view.isSelected) {
            val plantCard = getItem(position) as PlantCard?
            if (plantCard != null) {
                if (plantCard.leaveItRatings >= 0) {
                    plantCard.leaveItRatings = plantCard.leaveItRatings + 1
                    view.isSelected = true
                    view.text = plantCard.leaveItRatings.toString() + " Leave It"

                    if (loveIt.isSelected) {
                        plantCard.loveItRatings = plantCard.loveItRatings - 1
                        loveIt.isSelected = false
                        loveIt.text = plantCard.loveItRatings.toString() + " Love It"
                    }
                }
                val ratingString = context.getString(R.string.plant_detail_rating_leave_it)
                createRatingsObject(plantCard, ratingString)
            }
        }
    }

    /**
     * Mirror of updateLeaveIt with no guard on the count. Example: love 5 and leave 2 selected; a
     * tap gives love 6 selected and leave 1 unselected, then posts the love-it rating.
     */
    private fun updateLoveIt(view: TextView, parent: LinearLayout) {
        val position = view.tag as Int
        val leaveIt = parent.getChildAt(2) as TextView

        if (!view.isSelected) {
            val plantCard = getItem(position) as PlantCard?

            if (plantCard != null) {
                plantCard.loveItRatings = plantCard.loveItRatings + 1
                view.isSelected = true
                view.text = plantCard.loveItRatings.toString() + " Love It"

                if (leaveIt.isSelected) {
                    plantCard.leaveItRatings = plantCard.leaveItRatings - 1
                    leaveIt.isSelected = false
                    leaveIt.text = plantCard.leaveItRatings.toString() + " Leave It"
                }
                val ratingString = context.getString(R.string.plant_detail_rating_love_it)
                createRatingsObject(plantCard, ratingString)
            }
        }
    }

    /**
     * Wraps the PhotoRating element under "video_card_rating" or "photo_rating" and posts it to
     * the matching video or photo rating endpoint for the card's id. The choice follows
     * isVideoCard as set during the last bind.
     */
    private fun createRatingsObject(plantCard: PlantCard, rating: String) {
        val analytics = HashMap<String, String>()
        analytics.put(R.string.analytics_photo_rating.toString(), rating)

        val ratingsObject = PhotoRating(rating)

        val jsonObject = JsonObject()

        val jsonElement = ratingsObject.createPhotoRatingObject()
        val url: String
        if (plantCard.isVideoCard) {
            jsonObject.add("video_card_rating", jsonElement)
            url = Constants.getVideoRatingAPI(plantCard.id.toString())
        } else {
            jsonObject.add("photo_rating", jsonElement)
            url = Constants.getPhotoRatingAPI(plantCard.id.toString())
        }
        Common().postWithParams(context, url, jsonObject)
    }

    /**
     * The index must lie in 0..size, or MutableList.add throws IndexOutOfBoundsException.
     */
    fun add(index: Int, gCard: Any) {
        cards.add(index, gCard)
        notifyDataSetChanged()
    }

    fun clear() {
        cards.clear()
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return cards.size
    }

    /**
     * getOrNull makes out-of-range positions return null instead of throwing, which is what lets
     * the listeners ignore stale positions.
     */
    override fun getItem(position: Int): Any? {
        return cards.getOrNull(position)
    }

    /**
     * The position itself is the id, so ids move whenever items are inserted or removed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Unlike getItem, this indexes cards directly and throws for a position outside the list.
     */
    override fun getItemViewType(position: Int): Int {
        val cardType: FeedItem.CardType
        val card = cards[position]

        // VideoCard has to be tested before PlantCard. Video items are also handled as PlantCard
        // (setupPlantHolder casts them that way), so the PlantCard branch would
        // catch them first and label them PHOTO. Any item matching none of the listed classes is
        // shown as the garden type card.
        cardType = when (card) {
            is VideoCard -> FeedItem.CardType.VIDEO
            is PlantCard -> FeedItem.CardType.PHOTO
            is GProject -> FeedItem.CardType.PROJECT
            is GQuestion -> FeedItem.CardType.QUESTION
            is GAmbassador -> FeedItem.CardType.AMBASSADOR
            is Event -> FeedItem.CardType.EVENT
            is Group -> FeedItem.CardType.GROUP
            else -> FeedItem.CardType.GARDEN_TYPE
        }
        // Ordinals run from 0 to values().size - 1, which matches getViewTypeCount, as ListView
        // requires.
        return cardType.ordinal
    }

    /**
     * Inflates a row and its holder only when no recycled view is offered, then binds the current
     * item on every call. Bound views keep their holder in view.tag between calls.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // This local context comes from the parent and is used for inflation and for the external
        // holders; the helper methods use the adapter's own context.
        val context = parent.context
        val cardType = FeedItem.CardType.values()[getItemViewType(position)]
        val inflater = LayoutInflater.from(context)
        val view: View
        var tag: FeedViewHolder? = null
        // ListView passes back a convertView only for the same view type, so a holder taken from a
        // recycled view matches the cardType computed above.
        if (convertView == null) {
            when (cardType) {
                FeedItem.CardType.GARDEN_TYPE -> {
                    val layout = getGardenTypeLayoutResource()
                    view = inflater.inflate(layout, parent, false)
                    // The garden type row is inflated only here, so gardenTypeView always refers
                    // to a row built by this adapter.
                    gardenTypeView = view
                    tag = GardenTypeHolder().apply {
                        mCardView = view.findViewById(R.id.card_view_garden_type)
                        indoorImageView = view.findViewById(R.id.image_view_indoor)
                        indoorTextView = view.findViewById(R.id.text_view_indoor)
                        patioImageView = view.findViewById(R.id.image_view_patio)
                        patioTextView = view.findViewById(R.id.text_view_patio)
                        yardImageView = view.findViewById(R.id.image_view_yard)
                        yardTextView = view.findViewById(R.id.text_view_yard)
                        saveButton = view.findViewById(R.id.garden_type_save_button)
                        progressBar = view.findViewById(R.id.progress_bar)
                    }
                }
                FeedItem.CardType.PROJECT -> {
                    view = inflater.inflate(R.layout.item_project_card, parent, false)
                    tag = FeedProjectViewHolder(view, context)
                }
                FeedItem.CardType.QUESTION -> {
                    view = inflater.inflate(R.layout.item_question_card, parent, false)
                    tag = FeedQuestionViewHolder(view, context)
                }
                FeedItem.CardType.AMBASSADOR -> {
                    view = inflater.inflate(R.layout.item_invite_card, parent, false)
                    tag = AmbassadorHolder().apply {
                        mInviteCard = view.findViewById(R.id.ambassador_card)
                        mTitleTextView = view.findViewById(R.id.text_view_invite_card_title)
                        mContentTextView = view.findViewById(R.id.text_view_invite_card_content)
                        mInviteButtonTextView = view.findViewById(R.id.inviteCallToActionButton)
                        mLearnMoreTextView = view.findViewById(R.id.inviteLearnMoreButton)
                    }
                }
                FeedItem.CardType.EVENT -> {
                    view = inflater.inflate(R.layout.view_event_card, parent, false)
                    tag = EventViewHolder(view)
                    val event = getItem(position) as Event
                    tag.bind(event)
                }
                // Group rows use an empty layout and get no holder; tag stays null, and the
                // binding step below skips them through tag?.let.
                FeedItem.CardType.GROUP -> view = inflater.inflate(R.layout.view_holder_empty_view, parent, false)
                else -> {
                    // This branch covers PHOTO and VIDEO, which share the plant card layout and
                    // holder.
                    view = inflater.inflate(R.layout.item_plant_card, parent, false)
                    tag = PlantHolder().apply {
                        mCardView = view.findViewById(R.id.card_view_plant)
                        descriptionView = view.findViewById(R.id.plant_type)
                        userView = view.findViewById(R.id.username)
                        shopIconImageView = view.findViewById(R.id.shop_icon)
                        imageView = view.findViewById(R.id.imageView)
                        deleteView = view.findViewById(R.id.delete)
                        itemLayout = view.findViewById(R.id.item)
                        growerImageView = view.findViewById<View>(R.id.grower_image) as ImageView
                        pendingIconImageView = view.findViewById(R.id.pending_icon)
                        ageView = view.findViewById<View>(R.id.text_view_plant_card_age) as TextView
                        locationView = view.findViewById<View>(R.id.text_view_plant_card_location) as TextView
                        commentCountTextView = view.findViewById(R.id.text_view_plant_card_comment_count)
                        loveItCountTextView = view.findViewById(R.id.text_view_plant_like_count)
                        leaveItCountTextView = view.findViewById(R.id.text_view_plant_leave_count)
                        mCoverPhotoLinearLayout = view.findViewById(R.id.linear_layout_plant_card_cover_photo)
                        ratingsCommentsLayout = view.findViewById(R.id.ratings_comments_layout)
                        toolbar = view.findViewById(R.id.more_options)
                        icFilmstrip = view.findViewById(R.id.ic_filmstrip)
                    }
                }
            }
            // A null tag is stored for group rows, which the recycled-view branch below handles.
            view.tag = tag
        } else {
            view = convertView
            val viewTag = convertView.tag
            if (viewTag != null) {
                tag = viewTag as FeedViewHolder
            }
        }
        // Binding runs for new and recycled views alike, so each setup method has to overwrite
        // every property a previous row could have left behind.
        when (cardType) {
            FeedItem.CardType.GARDEN_TYPE -> setupGardenTypeHolder(tag!!)
            FeedItem.CardType.PROJECT -> {
                val item = getItem(position) as GProject?
                (tag as FeedProjectViewHolder).bindProjectItem(item, position)
            }
            FeedItem.CardType.QUESTION -> {
                val item = getItem(position) as GQuestion?
                (tag as FeedQuestionViewHolder).bindQuestionItem(item, position)
            }
            FeedItem.CardType.AMBASSADOR -> setupAmbassadorHolder(tag!!, position)
            FeedItem.CardType.EVENT -> {
                (tag as EventViewHolder).bind(getItem(position) as Event)
            }
            else -> tag?.let { setupPlantHolder(it, cardType, position) }
        }
        return view
    }

    /**
     * Covers every CardType, including types whose rows have no holder.
     */
    override fun getViewTypeCount(): Int {
        return FeedItem.CardType.values().size
    }

    //pass in an actionListener which will handle actions that are not lying within this adapter
    fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }

    fun setProfileFragmentInteractionListener(listener: ProfileFragmentInteractionListener) {
        this.profileFragmentInteractionListener = listener
    }

    /**
     * progressBar must not be null. Visibility is set straight away and again when the alpha
     * animation ends; the animation uses the platform's short animation duration.
     */
    fun showProgress(show: Boolean, progressBar: ProgressBar?) {
        val shortAnimTime = context.resources.getInteger(android.R.integer.config_shortAnimTime)
        progressBar!!.bringToFront()
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
        progressBar.animate()
                .setDuration(shortAnimTime.toLong())
                .alpha((if (show) 1 else 0).toFloat())
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        progressBar.visibility = if (show) View.VISIBLE else View.GONE
                    }
                })
    }

    /**
     * Copies the counts and the suggestion flag onto the first matching card in place, keeping the
     * other fields. Nothing happens when no card matches.
     */
    fun updatePhoto(photoId: String, updatedPlantCard: PlantCard) {
        findPhotoById(photoId)?.apply {
            loveItRatings = updatedPlantCard.loveItRatings
            leaveItRatings = updatedPlantCard.leaveItRatings
            numberOfComments = updatedPlantCard.numberOfComments
            userMadeSuggestions = updatedPlantCard.userMadeSuggestions
            notifyDataSetChanged()
        }
    }

    /**
     * Only the plant type changes, and only on the first card whose id matches.
     */
    fun updatePhotoPlantTypeForIdentification(photoId: String, plantType: PlantType) {
        findPhotoById(photoId)?.apply {
            setPlantType(plantType)
            notifyDataSetChanged()
        }
    }

    /**
     * Copies the follow state, visibility, main image and name onto the first project with that
     * id; nothing happens when there is no match.
     */
    fun updateProject(projectId: Int, updatedProject: GProject) {
        findProjectById(projectId)?.apply {
            isFollowedByUser = updatedProject.isFollowedByUser
            isPublic = updatedProject.isPublic
            mainImageUrl = updatedProject.mainImageUrl
            name = updatedProject.name
            notifyDataSetChanged()
        }
    }

    /**
     * Copies the follow state, category, image, description and answer count onto the first
     * question with that id; nothing happens when there is no match.
     */
    fun updateQuestion(questionId: Int, updatedQuestion: GQuestion){
        findQuestionById(questionId)?.apply {
            isFollowedByUser = updatedQuestion.isFollowedByUser
            category = updatedQuestion.category
            imageUrl = updatedQuestion.imageUrl
            description = updatedQuestion.description
            answersCount = updatedQuestion.answersCount
            notifyDataSetChanged()
        }
    }

    /**
     * Same copy as updatePhoto, but only VideoCard items are searched.
     */
    fun updateVideo(videoId: String, updatedPlantCard: PlantCard) {
        findVideoById(videoId)?.apply {
            loveItRatings = updatedPlantCard.loveItRatings
            leaveItRatings = updatedPlantCard.leaveItRatings
            numberOfComments = updatedPlantCard.numberOfComments
            userMadeSuggestions = updatedPlantCard.userMadeSuggestions
            notifyDataSetChanged()
        }
    }

    /**
     * Sets the plant type on the first VideoCard whose id matches.
     */
    fun updateVideoPlantTypeForIdentification(videoId: String, plantType: PlantType) {
        findVideoById(videoId)?.apply {
            setPlantType(plantType)
            notifyDataSetChanged()
        }
    }


    /**
     * Implemented by the host to open plant detail or a profile and to remove the garden type card
     * after a save.
     */
    interface ProfileFragmentInteractionListener {
        fun displayPlantDetail(plantCard: PlantCard)

        fun displayProfile(plantCard: PlantCard)

        fun gardenTypeCardDismiss()
    }

    /**
     * Marker type for every holder kept in a row's tag, including the external project and
     * question holders.
     */
    interface FeedViewHolder

    /**
     * Views are looked up once when the row is inflated and reused for every later bind of a photo
     * or video card.
     */
    private class PlantHolder : FeedViewHolder {
        internal var mCardView: CardView? = null
        internal var descriptionView: TextView? = null
        internal var userView: TextView? = null
        internal var shopIconImageView: ImageView? = null
        internal var imageView: ImageView? = null
        internal var deleteView: ImageView? = null
        internal var itemLayout: LinearLayout? = null
        internal var growerImageView: ImageView? = null
        internal var pendingIconImageView: ImageView? = null
        internal var ageView: TextView? = null
        internal var locationView: TextView? = null
        internal var commentCountTextView: TextView? = null
        internal var loveItCountTextView: TextView? = null
        internal var leaveItCountTextView: TextView? = null
        internal var ratingsCommentsLayout: LinearLayout? = null
        internal var mCoverPhotoTextView: TextView? = null
        internal var mCoverPhotoLinearLayout: LinearLayout? = null
        internal var toolbar: Toolbar? = null
        internal var icFilmstrip: View? = null
    }

    /**
     * The three flags track the current selection on screen, and saving sends exactly those flags.
     */
    private class GardenTypeHolder : FeedViewHolder {
        internal var mCardView: CardView? = null
        internal var indoorImageView: ImageView? = null
        internal var indoorTextView: TextView? = null
        internal var patioImageView: ImageView? = null
        internal var patioTextView: TextView? = null
        internal var yardImageView: ImageView? = null
        internal var yardTextView: TextView? = null
        internal var saveButton: Button? = null
        internal var progressBar: ProgressBar? = null
        internal var isIndoorSelected: Boolean = false
        internal var isPatioSelected: Boolean = false
        internal var isYardSelected: Boolean = false
    }

    /**
     * Holds the invite card's texts, two of which act as buttons.
     */
    private class AmbassadorHolder : FeedViewHolder {
        internal var mInviteCard: CardView? = null
        internal var mTitleTextView: TextView? = null
        internal var mContentTextView: TextView? = null
        internal var mInviteButtonTextView: TextView? = null
        internal var mLearnMoreTextView: TextView? = null
    }

    /**
     * Timber.tag sets a one-time tag for the next log call on the current thread.
     */
    init {
        Timber.tag(FeedAdapter::class.java.simpleName)
    }
}
