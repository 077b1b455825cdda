package com.gallator.growit.profile.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the selected activity feed; it starts with the Following feed, the tab the layout shows as
 * selected.
 */
class ActivityFeedToggleViewModel : ViewModel() {

    private val mutableToggleState = MutableLiveData<ToggleAction?>(ToggleAction.SHOW_FOLLOWING)

    val toggleState: LiveData<ToggleAction?> = mutableToggleState

    fun showFollowing() {
        mutableToggleState.value = ToggleAction.SHOW_FOLLOWING
    }

    fun showPersonal() {
        mutableToggleState.value = ToggleAction.SHOW_PERSONAL
    }
}
