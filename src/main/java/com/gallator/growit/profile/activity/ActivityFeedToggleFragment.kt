/*
 * Shows two tabs, following and personal, that switch the activity list shown beneath them. Clicks
 * only update the shared ActivityFeedToggleViewModel. The fragment observes that view model's
 * toggleState, restyles both tabs, and then puts the matching ActivityFeedFragment into the child
 * container. Because the state lives in a view model shared with the host activity, the chosen tab
 * outlives this fragment's view.
 */
package com.gallator.growit.profile.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.gallator.growit.Analytics
import com.gallator.growit.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ActivityFeedToggleFragment : Fragment() {

    /**
     * Scoped to the host activity by Koin, so other fragments of that activity see the same toggle
     * state.
     */
    private val feedToggleViewModel: ActivityFeedToggleViewModel by sharedViewModel()

    /**
     * Colours resolve lazily on first use, after the fragment is attached; activity!! throws if
     * they are first read while detached.
     */
    private val selectedBackgroundColor by lazy { ContextCompat.getColor(activity!!, R.color.white_alpha_100) }

    private val selectedTextColor by lazy { ContextCompat.getColor(activity!!, R.color.muddy_green) }

    private val backgroundColor by lazy { ContextCompat.getColor(activity!!, R.color.detail_alt_row) }

    private val textColor by lazy { ContextCompat.getColor(activity!!, R.color.type_text_brown) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_activity_feed_toggle, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent(getString(R.string.localytics_profile_activity), null)

        // Observing with viewLifecycleOwner ties the subscription to this view, so a recreated
        // view receives the current state again and re-runs replaceFragment.
        feedToggleViewModel.toggleState.observe(viewLifecycleOwner, Observer {
            when (it) {
                ToggleAction.SHOW_FOLLOWING -> {
                    requireView().findViewById<TextView>(R.id.followingListTabButton).updateToSelectedState()
                    requireView().findViewById<TextView>(R.id.yourListTabButton).updateToDeselectedState()
                }
                ToggleAction.SHOW_PERSONAL -> {
                    requireView().findViewById<TextView>(R.id.yourListTabButton).updateToSelectedState()
                    requireView().findViewById<TextView>(R.id.followingListTabButton).updateToDeselectedState()
                }
                // A null state leaves both tabs as inflated and adds no list fragment.
                null -> {}
            }

            if (it != null) replaceFragment(it)
        })

        // Clicks only ask the view model to change; restyling and fragment swapping happen in the
        // observer above.
        requireView().findViewById<TextView>(R.id.followingListTabButton).setOnClickListener {
            feedToggleViewModel.showFollowing()
        }
        requireView().findViewById<TextView>(R.id.yourListTabButton).setOnClickListener {
            feedToggleViewModel.showPersonal()
        }
    }

    private fun replaceFragment(action: ToggleAction) {

        // Logs the chosen tab as an analytics event, then builds a fresh list fragment for it.
        val selectedFragment = when (action) {
            ToggleAction.SHOW_FOLLOWING ->  {
                Analytics.logEvent(getString(R.string.localytics_profile_activity_tab_following), null)
                ActivityFeedFragment.followingInstance()
            }
            ToggleAction.SHOW_PERSONAL ->  {
                Analytics.logEvent(getString(R.string.localytics_profile_activity_tab_you), null)
                ActivityFeedFragment.personalInstance()
            }
        }

        // First selection adds the list fragment, later ones swap it out
        childFragmentManager.beginTransaction().apply {
            if (childFragmentManager.fragments.isEmpty()) {
                // The tag is the action name, e.g. SHOW_PERSONAL, so the shown list can be told
                // apart by tag.
                add(R.id.list_fragment_container, selectedFragment, action.name)
            } else {
                replace(R.id.list_fragment_container, selectedFragment, action.name)
            }
        }.commit()
    }

    /**
     * Styles the active tab with the selected colours and bold Lato; the observer always pairs it
     * with updateToDeselectedState on the other tab.
     */
    fun TextView.updateToSelectedState() {
        setBackgroundColor(selectedBackgroundColor)
        setTextColor(selectedTextColor)
        TextViewCompat.setTextAppearance(this, R.style.TextViewLatoBold)
    }

    /**
     * Returns a tab to the row background, brown text and regular Lato weight.
     */
    fun TextView.updateToDeselectedState() {
        setBackgroundColor(backgroundColor)
        setTextColor(textColor)
        TextViewCompat.setTextAppearance(this, R.style.TextViewLatoRegular)
    }
}
