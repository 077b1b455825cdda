/*
 * Loads a paged feed of cards into the list inherited from PlantFragment and sets up the screen
 * around it. onCreate reads the feed URL, title, filters and list mode from the fragment
 * arguments, and onCreateView uses them to set the toolbar title, the location controls and the
 * empty-state text. load builds an Ion request from the URL, paging values, active filters and
 * location parameters. For most URLs the JSON goes to FeedAsyncTask for background
 * deserialization; the marketplace URL is parsed in place by PlantDetailHelper. Both paths append
 * cards and re-attach endless scrolling once the first page arrives.
 */
package com.gallator.growit.fragments

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.JsonObject
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.gallator.growit.Analytics
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.model.FeedItem
import com.gallator.growit.model.PostFilters
import com.gallator.growit.serializers.FeedItemsDeserializer
import com.gallator.growit.service.FeedItemsBody
import com.gallator.growit.util.PlantDetailHelper
import com.gallator.growit.utility.LocationFinder
import com.gallator.growit.utility.SessionManager
import com.koushikdutta.async.future.FutureCallback
import com.koushikdutta.ion.Ion
import com.koushikdutta.ion.builder.Builders
import com.koushikdutta.ion.builder.LoadBuilder

import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap

import kotlin.system.exitProcess

import timber.log.Timber

/**
 * Shows a feed of plants and posts loaded from a feed URL, with the user's location as request parameters
 */
class NearbyFragment : PlantFragment() {
	/**
	 * Stays null until onCreate reads the arguments; a null or blank title leaves the toolbar
	 * title and location controls unchanged.
	 */
	private var mTitle: String? = null
	/**
	 * Used when the fragment has no arguments; load, onCreateOptionsMenu and onCreateView compare
	 * it against literal URLs to choose their behaviour.
	 */
	private var mFeedUrlString = "https://profiles.sample-feed.example/api/v18/nearby_feed?object_type=photos"

	init {
		Timber.tag(NearbyFragment::class.simpleName)
	}

	/**
	 * Compares the whole string, so the default URL, which carries an object_type query, returns
	 * false.
	 */
	fun isNearByFeed():Boolean{
		return mFeedUrlString == "https://profiles.sample-feed.example/api/v18/nearby_feed"
	}

	/**
	 * position is the start offset sent to the server, and 0 means the first page.
	 */
	override fun load(position: Int, refresh: Boolean) {
		if (!refresh) showProgress(true)
		if (position == 0) {
			// Removing the listener stops scrolling from requesting further pages while the list
			// reloads; it is attached again after the first page is delivered.
			listView.setOnScrollListener(null) // No Endless scrolling when user loads the list again...
		}

		val filter = filterViewModel.filters.value
		// Copies the filter parameters into a mutable map so location entries can be added without
		// changing the filter's own map; with no filter, an empty LinkedHashMap is used instead.
		val params = filter?.filterAsParamMap?.toMutableMap() ?: LinkedHashMap<String, List<String>>()
		val locParams = LocationFinder.getLocationParamMap()
		if (locParams != null) params.putAll(locParams)

		val requestBuilder: LoadBuilder<Builders.Any.B> =
			Ion.with(this)
		requestBuilder.load(mFeedUrlString)

		// The cast exposes addQuery and setHeader on the builder that load configured; each
		// request asks for 20 items from the given offset.
		val request = (requestBuilder as Builders.Any.B)
			.addQuery("start", position.toString())
			.addQuery("limit", 20.toString())
			.setHeader("User-Token", SessionManager.getAuthToken())

		request.addQueries(params)
		val calendar = Calendar.getInstance()
		val currentDate = calendar.time
		// After a fixed cutoff date no request is sent. A closure dialog is shown and load
		// returns, and the progress indicator set above stays as it is.
		val date = SimpleDateFormat("yyyy-MM-dd").parse("2020-10-30")
		if(currentDate.after(date)){

			MaterialAlertDialogBuilder(requireContext(), R.style.DialogTheme)
				.setTitle(getString(R.string.growit))
				.setMessage("\nSproutly! has closed down as of October 30, 2020.\n\nYou can find members on Facebook in the member-led\n\n\u201cThe Plant Community\u201d group.\n\nThank you for being a part of the community.")
				.setNegativeButton(R.string.cancel, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
				.setPositiveButton("SEE FACEBOOK", object: DialogInterface.OnClickListener{
					override fun onClick(dialog: DialogInterface, which: Int) {
						// The positive button opens the group page in a browser, then
						// exitProcess(0) ends the whole app process right after the hand-off.
						val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/000000000000000"))
						startActivity(browserIntent)
						dialog.dismiss()
						exitProcess(0)

					}
				}).show()
			return
		}

		val responseHandle = request.asJsonObject()
		// Every URL except the marketplace one goes through background deserialization; the
		// marketplace branch parses on the main thread.
		if(mFeedUrlString != "https://profiles.app.example/api/v18/plant_marketplace"){
			responseHandle.setCallback(object : FutureCallback<JsonObject> {
				override fun onCompleted(e: Exception?, result: JsonObject?) {
					// A network error is logged and reported but does not end the callback; if the
					// result is also null, the next check ends the load in the no-match state.
					if (e != null) {
						Timber.e(e.message, "NETWORK ERROR")
						SessionManager.netError()
					}
					if (result == null) {
						setRefreshing(false)
						showProgress(false)
						setNoMatch(true)
						return
					}
					// A top-level "message" key is treated as server error text: it is shown in a
					// dialog and no cards are added.
					if (result.has("message")) {
						val message = result.get("message").asString
						ErrorDialog.newInstance(message, "Error")
							.show(childFragmentManager, ErrorDialog.TAG)
						setRefreshing(false)
						showProgress(false)

					} else {
						// FeedAsyncTask handles progress, refresh state, the footer and the scroll
						// listener itself once parsing finishes.
						val task = FeedAsyncTask(this@NearbyFragment, position)
						task.execute(result)
					}
				}
			})
		}else{
			responseHandle.setCallback(object : FutureCallback<JsonObject> {
				override fun onCompleted(e: Exception?, result: JsonObject?) {
					// In this branch the spinners are cleared before any check, so every outcome
					// stops them.
					setRefreshing(false)
					showProgress(false)
					if (e != null) {
						SessionManager.netError()
					}
					if (result == null) {
						loadComplete()
						return
					}
					if (result.has("message")) {
						val message = result.get("message").asString
						ErrorDialog.newInstance(message, "Error")
							.show(childFragmentManager, ErrorDialog.TAG)
					} else {
						// As in FeedAsyncTask, endless scrolling is re-attached only after the
						// first page has been appended.
						if (position == 0) {
							listView.setOnScrollListener(endlessScrollListener)
						}
						val helper = PlantDetailHelper()
						val cards = helper.parsePlantJsonFromResponse1(result)
						appendCards(cards)
						loadComplete()
					}
				}
			})

		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A reload happens only for result code PHOTO_EDIT_RESULT_CODE when the details screen reports
		// an edit or a deletion.
		if (resultCode == Constants.PHOTO_EDIT_RESULT_CODE) {
			// Do we have to reload... ?
			if (data != null
				&& (data.getBooleanExtra("com.gallator.growit.photo_details.edited", false)
					|| data.getBooleanExtra("com.gallator.growit.photo_details.deleted", false))) {
				// Reloading makes the list show the edit or deletion reported by the details
				// screen.
				reload()
			}
		}
	}

	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Arguments are optional; without them the field defaults and the superclass state stay in
		// place.
		arguments?.let { args ->
			args.getSerializable(EXTRA_FILTER)?.let {
				filterViewModel.filters.value = it as PostFilters
			}
			mTitle = args.getString(EXTRA_TITLE, "")
			mFeedUrlString = args.getString(EXTRA_FEED_URL, "https://profiles.sample-feed.example/api/v18/nearby_feed?object_type=photos")
			feedUrl = mFeedUrlString
			// A missing list type falls back to LIST_DEFAULT; otherwise the string must exactly
			// match a ListMode constant name, or valueOf throws.
			currentListMode = if (args.getString(EXTRA_LIST_TYPE) == null)
				ListMode.LIST_DEFAULT
			else
				ListMode.valueOf(args.getString(EXTRA_LIST_TYPE)!!)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)
		// The filter menu item is hidden only for the staff picks feed URL.
		if(mFeedUrlString == "https://profiles.sample-feed.example/api/v18/staff_picks"){
			val filterItem = menu.findItem(R.id.filter)
			filterItem.isVisible = false
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = super.onCreateView(inflater, container, savedInstanceState)!!
		val toolbarLayout: View = view.findViewById(R.id.location_layout)
		// The location layout starts hidden and is shown again only when a title is set and the
		// activity has a toolbar location button.
		toolbarLayout.visibility = View.GONE

		//-----WITHOUT LOCATION BUTTON-----
		val locationBtn: View? = activity!!.findViewById(R.id.toolbarLocationButton)
		val toolbarTitle = activity?.findViewById<TextView>(R.id.sessionToolbarHeading)

		if (locationBtn != null) {
			if (!(mTitle.isNullOrBlank())) {
				locationBtn.visibility = View.GONE
				view.findViewById<View>(R.id.location_layout).visibility = View.VISIBLE
			}
		}
		if (!(mTitle.isNullOrBlank()) && toolbarTitle != null) {
				toolbarTitle.text = mTitle
				toolbarTitle.setPadding(0,0,0,0)
				toolbarTitle.visibility = View.VISIBLE
		}

		//-------------Analytics log----------------------
		Analytics.logScreen(activity!!, getString(R.string.analytics_explore))

		// Setup empty text
		setEmptyText(when (mFeedUrlString!!) {
			"https://api.plantapp.example/api/v18/nearby_feed" -> context!!.getString(R.string.empty_feeds_all)
			"https://api.plantapp.example/api/v18/nearby_feed?object_type=projects" -> context!!.getString(R.string.empty_feeds_projects)
			"https://api.plantapp.example/api/v18/nearby_feed?object_type=businesses" -> context!!.getString(R.string.empty_feeds_shops)
			"https://profiles.app.example/api/v18/plant_marketplace" -> {
				// Picking the marketplace empty text also sets the fragment title as a side
				// effect.
				this.title = getString(R.string.search_featured_plant_marketplace_title)
				getString(R.string.search_plant_marketplace_empty)
			}
			"https://api.plantapp.example/api/v18/nearby_feed?object_type=questions" -> context!!.getString(R.string.empty_feeds_q_a)
			else -> context!!.getString(R.string.empty_feeds_plants)
		})
		return view

	}
	/**
	 * Holds the fragment through a WeakReference, so a pending task does not keep a destroyed
	 * fragment alive; onPostExecute returns early if the fragment is gone or no longer added.
	 */
	private class FeedAsyncTask(nearbyFragment: NearbyFragment, position: Int) : AsyncTask<JsonObject?, Void?, List<FeedItem?>?>() {
		private val reference: WeakReference<NearbyFragment> = WeakReference(nearbyFragment)
		private val position: WeakReference<Int?> = WeakReference(position)
		override fun doInBackground(vararg params: JsonObject?): List<FeedItem?>? {
			val gson: Gson = GsonBuilder()
				.registerTypeAdapter(FeedItem::class.java, FeedItemsDeserializer())
				.create()
			// Any exception during parsing is logged and turned into a null result, which
			// onPostExecute shows as the no-match state.
			try {
				val body: FeedItemsBody = gson.fromJson(params[0], FeedItemsBody::class.java)
				return body.feedItems
			} catch (e: Exception) {
				Timber.e(e)
			}
			return null
		}

		override fun onPostExecute(feedItems: List<FeedItem?>?) {
			// Just verify that we are still attached to a context
			if (reference.get()?.isAdded != true) return
			reference.get()!!.showProgress(false)
			reference.get()!!.setRefreshing(false)
			if (feedItems == null) {
				reference.get()!!.setNoMatch(true)
				return
			}
			// The footer is removed before the new cards are appended and added again afterwards,
			// so it stays at the end of the list.
			reference.get()!!.removeListFooter()
			val cards: MutableList<FeedItem?> = ArrayList()
			// GROUP cards are skipped, and every other card type is kept in server order.
			for (f in feedItems) {
				// Filter: Groups are disabled for now
				@Suppress("LiftReturnOrAssignment")
				if (f!!.cardType != FeedItem.CardType.GROUP) {
					cards.add(f)
				} else {
					continue
				}
			}
			reference.get()!!.appendCards(cards)
			reference.get()!!.addListFooter()
			position.get()?.let { position ->
				if (position == 0) {
					val listView = reference.get()!!.listView
					listView.setOnScrollListener(reference.get()!!.endlessScrollListener)
				}
			}
			// The no-match state is based on the adapter's total count, not on this page, so an
			// empty later page keeps earlier cards visible.
			if (reference.get()!!.feedAdapter.count == 0) {
				reference.get()!!.setNoMatch(true)
			} else {
				reference.get()!!.setNoMatch(false)
			}
		}
	}

	/**
	 * Bundle keys that onCreate reads from the fragment arguments.
	 */
	companion object {
		const val TAG = "NearbyFragment"
		const val EXTRA_FILTER = "FilterKey"
		const val EXTRA_TITLE = "TitleKey"
		const val EXTRA_FEED_URL = "kFeedURLKey"
		const val EXTRA_LIST_TYPE = "kListType"
	}
}
