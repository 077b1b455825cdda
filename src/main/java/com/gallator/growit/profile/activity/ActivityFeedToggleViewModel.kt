package com.gallator.growit.profile.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the selected activity feed; it starts with none selected.
 */
class ActivityFeedToggleViewModel : ViewModel() {

    private val mutableToggleState = MutableLiveData<ToggleAction?>()

    val toggleState: LiveData<ToggleAction?> = mutableToggleState

    fun showFollowing() {
        mutableToggleState.value = ToggleAction.SHOW_FOLLOWING
    }

    fun showPersonal() {
        mutableToggleState.value = ToggleAction.SHOW_PERSONAL
    }
}
