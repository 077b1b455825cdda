/*
 * Shows the photos and videos of one project as feed cards. newInstance stores the project id, and
 * onCreateView wires a FeedAdapter to the shared cards list before calling load. load fetches the
 * project JSON with Ion, parses it with ProjectDetailHelper and replaces the list contents. remove
 * lets the host drop a single card. A tap on a PlantCard goes to the host activity's product
 * detail, and the card actions go to the activity when it implements ActionListener.
 */
package com.gallator.growit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.activities.BaseSessionActivity
import com.gallator.growit.adapters.FeedAdapter
import com.gallator.growit.dialog.ErrorDialog
import com.gallator.growit.interfaces.ActionListener
import com.gallator.growit.model.PlantCard
import com.gallator.growit.util.ProjectDetailHelper
import com.gallator.growit.utility.SessionManager
import com.koushikdutta.ion.Ion

/**
 * The plants page of a project: loads the project by id and lists its photos and videos as feed
 * cards. The project's owner gets the owner options on each card, which the host activity carries
 * out.
 */
class ProjectDetailsFragment : BaseSessionFragment() {

    /**
     * This list is handed to FeedAdapter; load and remove change it in place and then notify the
     * adapter, so it must not be reassigned.
     */
    private val cards: MutableList<Any> = ArrayList()
    /**
     * These fields are null until onCreateView, hence the safe calls in load and remove.
     */
    private var feedAdapter: FeedAdapter? = null
    private var progressBar: ProgressBar? = null
    private var emptyTextView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_project_details, container, false)
        val adapter = FeedAdapter(requireActivity(), cards)
        (activity as? ActionListener)?.let { adapter.setActionListener(it) }
        feedAdapter = adapter

        val listView = view.findViewById<ListView>(R.id.project_plant_list)
        listView.adapter = adapter
        // Only PlantCard rows react; the host must be a BaseSessionActivity or the cast throws.
        listView.setOnItemClickListener { parent, _, position, _ ->
            val item = parent.getItemAtPosition(position)
            if (item is PlantCard) {
                (activity as BaseSessionActivity).performProductDetail(item)
            }
        }
        progressBar = view.findViewById(R.id.progress_bar)
        emptyTextView = view.findViewById(R.id.empty_text)
        load()
        return view
    }

    /**
     * Without a project id there is nothing to load, and the page stays empty.
     */
    fun load() {
        val args = arguments
        // Without the id key the empty text shows and no request is made.
        if (args == null || !args.containsKey(ARG_PROJECT_ID)) {
            emptyTextView?.visibility = View.VISIBLE
            return
        }
        progressBar?.visibility = View.VISIBLE
        Ion.with(this)
            .load(Constants.getProjectDetailAPI(args.getInt(ARG_PROJECT_ID), null))
            .setHeader("User-Token", SessionManager.getAuthToken())
            .asJsonObject()
            .setCallback { error, result ->
                if (!isAdded) return@setCallback
                progressBar?.visibility = View.GONE
                if (error != null) SessionManager.netError()
                if (result == null) return@setCallback
                // A "message" field marks an error reply, and the cards are left as they were.
                if (result.has("message")) {
                    ErrorDialog.newInstance(result.get("message").asString, "Error")
                        .show(childFragmentManager, ErrorDialog.TAG)
                    return@setCallback
                }
                // If parsing yields nothing, the callback ends with the progress bar hidden and
                // the list unchanged.
                val project = ProjectDetailHelper().parsePlantJsonFromProjectResponse(result) ?: return@setCallback
                feedAdapter?.projectOwnerId = project.user?.idAsString ?: ""
                // Clearing first makes a repeated load replace the cards instead of appending to
                // them.
                cards.clear()
                project.projectPhotos?.let { cards.addAll(it) }
                // Each card belongs to this project; the owner's card options read it.
                cards.filterIsInstance<PlantCard>().forEach { it.project = project }
                feedAdapter?.notifyDataSetChanged()
                // Re-evaluated after every load, so a project with no photos shows the empty text.
                emptyTextView?.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
            }
    }

    /**
     * Drops a card that was taken out of the project.
     */
    fun remove(card: PlantCard) {
        // Removes the first card equal to the given one; a card not in the list changes nothing
        // except the refresh.
        cards.remove(card)
        feedAdapter?.notifyDataSetChanged()
        emptyTextView?.visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Written by newInstance and checked by load, which treats its absence as having no
         * project.
         */
        private const val ARG_PROJECT_ID = "project_id"

        fun newInstance(projectId: Int): ProjectDetailsFragment {
            val fragment = ProjectDetailsFragment()
            val args = Bundle()
            args.putInt(ARG_PROJECT_ID, projectId)
            fragment.arguments = args
            return fragment
        }
    }
}
