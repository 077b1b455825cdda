package com.gallator.growit.profile.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gallator.growit.R
import com.gallator.growit.repository.GrowItDatabase
import org.koin.android.ext.android.inject

/**
 * One activity feed, "following" or "personal", listed page by page from the activities stored for
 * that filter.
 */
class ActivityFeedFragment : Fragment() {

    companion object {
        private const val ARG_FILTER = "filter"
        private const val PAGE_SIZE = 20

        fun followingInstance(): Fragment = newInstance("following")

        fun personalInstance(): Fragment = newInstance("personal")

        private fun newInstance(filter: String): Fragment =
                ActivityFeedFragment().apply {
                    arguments = Bundle().apply { putString(ARG_FILTER, filter) }
                }
    }

    private val database: GrowItDatabase by inject()

    private val adapter = object : PagedListAdapter<Activity, ActivityViewHolder>(DIFF_CALLBACK) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActivityViewHolder =
                ActivityViewHolder.create(parent) { }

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

        val filter = arguments!!.getString(ARG_FILTER)!!
        LivePagedListBuilder(database.activities().activitiesByFilter(filter), PAGE_SIZE)
                .build()
                .observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
    }
}
