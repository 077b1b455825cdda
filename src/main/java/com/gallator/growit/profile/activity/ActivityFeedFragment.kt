/*
 * Shows a paged list fed only from Room: network results are written into the activities table,
 * and the LiveData paged list picks up the new rows from there. onViewCreated starts a load from
 * index 0 and builds the list with a boundary callback that asks for more. load runs on the
 * background dispatcher and writes inside a transaction. Tapping a row calls open, which picks a
 * screen from the activity's type and id.
 */
package com.gallator.growit.profile.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallator.growit.CoroutineDispatchers
import com.gallator.growit.R
import com.gallator.growit.activities.GenericActivity
import com.gallator.growit.activities.PlantDetailActivity
import com.gallator.growit.activities.ProjectDetailsActivity
import com.gallator.growit.model.PlantCard
import com.gallator.growit.model.VideoCard
import com.gallator.growit.model.question.GQuestion
import com.gallator.growit.qa.QuestionDetailActivity
import com.gallator.growit.repository.GrowItDatabase
import com.gallator.growit.service.GrowItService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.io.IOException

/**
 * One activity feed, "following" or "you" (the filters of Constants' activity URLs), listed page by
 * page from the activities stored for that filter. Pages come from GrowItService.activities into
 * the database: the first one anew each time the list opens, the next one when the list's end is
 * shown. A row opens what its activity names.
 */
class ActivityFeedFragment : Fragment() {

    companion object {
        private const val ARG_FILTER = "filter"
        /**
         * Used both as the Room page size and as the number of activities requested per call.
         */
        private const val PAGE_SIZE = 20

        fun followingInstance(): Fragment = newInstance("following")

        fun personalInstance(): Fragment = newInstance("you")

        /**
         * The filter goes into the arguments, so it is still there when the fragment is
         * re-created.
         */
        private fun newInstance(filter: String): Fragment =
                ActivityFeedFragment().apply {
                    arguments = Bundle().apply { putString(ARG_FILTER, filter) }
                }
    }

    private val database: GrowItDatabase by inject()

    private val service: GrowItService by inject()

    private val dispatchers: CoroutineDispatchers by inject()

    /**
     * Each view holder gets a click callback that passes the tapped activity to open.
     */
    private val adapter = object : PagedListAdapter<Activity, ActivityViewHolder>(DIFF_CALLBACK) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder =
                ActivityViewHolder.create(parent) { open(it) }

        override fun onBindViewHolder(holder: ActivityViewHolder, position: Int) {
            holder.bind(getItem(position))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_activity_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_activities)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter

        // Both !! throw unless the fragment was made by followingInstance or personalInstance.
        val filter = arguments!!.getString(ARG_FILTER)!!
        // Reloads the first page each time the view is created; until it arrives, the list shows
        // the rows already stored.
        load(filter, 0)
        // Room's factory invalidates the data source when the table changes, so rows written by
        // load show up without any further call.
        LivePagedListBuilder(database.activities().activitiesByFilter(filter), PAGE_SIZE)
                .setBoundaryCallback(object : PagedList.BoundaryCallback<Activity>() {
                    override fun onItemAtEndLoaded(itemAtEnd: Activity) {
                        // Called when the last stored row is loaded into the list; -1 tells load
                        // to continue after the highest stored index.
                        load(filter, -1)
                    }
                })
                .build()
                .observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
    }

    /**
     * Stores the page of the filter's activities that starts at [start] (-1: after the stored ones);
     * the first page replaces the stored ones.
     */
    private fun load(filter: String, start: Int) {
        val dao = database.activities()
        // GlobalScope isn't tied to the fragment, so a request that has started still writes its
        // rows after the view is gone.
        GlobalScope.launch(dispatchers.backgroundPool) {
            try {
                // With rows indexed 0 to 19 stored, the maximum is 19, so the next page is
                // requested from 20.
                val from = if (start < 0) dao.getNextIndexForFilter(filter) + 1 else start
                // execute blocks, which is why this runs on the background pool. A response
                // without a body or without activities ends the coroutine with nothing stored.
                val activities = service.activities(filter, from, PAGE_SIZE).execute().body()?.activities
                    ?: return@launch
                // The delete and the insert run in one transaction, so the list is invalidated
                // once, after both, and never shows an empty feed between them.
                database.runInTransaction {
                    // Only a page starting at 0 clears the filter's rows, so a refresh drops
                    // activities the server no longer returns, while later pages append.
                    if (from == 0) dao.deleteByFilter(filter)
                    // Each row gets its position and the filter. For example, with from = 20 the
                    // third activity gets index 22. Because id is the primary key, an activity
                    // already stored is replaced and takes the new index and filter.
                    dao.insert(activities.mapIndexed { i, activity ->
                        activity.copy(indexInResponse = from + i, filter = filter)
                    })
                }
            } catch (e: IOException) {
                // Network failures are only logged, and the stored rows stay as they were.
                Timber.e(e, "Error fetching activities, filter=%s", filter)
            }
        }
    }

    /** Opens the activity's subject; an answer, comment or update opens what it belongs to. */
    private fun open(activity: Activity) {
        val context = requireContext()
        // For an answer, comment or update, or a missing subject type, the reference type is used.
        // It is converted by name, and SubjectType has a constant of every ReferenceType name.
        val type = when (activity.subjectType) {
            Activity.SubjectType.ANSWER, Activity.SubjectType.COMMENT, Activity.SubjectType.UPDATE, null ->
                activity.referenceType?.let { Activity.SubjectType.valueOf(it.name) }
            else -> activity.subjectType
        }
        // Uses the reference id when the type came from the reference. For example, a COMMENT that
        // references PROJECT 42 opens project 42.
        val targetId = if (type == activity.subjectType) activity.subjectId else activity.referenceId
        // A type without a screen here, such as an answer, comment or update reference, or no type
        // at all, opens nothing.
        when (type) {
            Activity.SubjectType.USER -> GenericActivity.startProfileActivity(context, targetId, " ")
            Activity.SubjectType.PHOTO -> startActivity(PlantDetailActivity.newIntent(context, PlantCard.fromPhotoId(targetId)))
            Activity.SubjectType.VIDEO_CARD -> startActivity(PlantDetailActivity.newIntent(context, VideoCard.fromVideoId(targetId)))
            Activity.SubjectType.PROJECT -> startActivity(Intent(context, ProjectDetailsActivity::class.java)
                    .putExtra("com.gallator.growit.project_id_identifier", targetId))
            // The detail screen gets a new GQuestion on which only the id is set.
            Activity.SubjectType.QUESTION -> startActivity(Intent(context, QuestionDetailActivity::class.java)
                    .putExtra(QuestionDetailActivity.QUESTION_IDENTIFIER, GQuestion().apply { setId(targetId) }))
            else -> {}
        }
    }
}
