package com.gallator.growit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.viewpager.widget.ViewPager
import com.gallator.growit.Constants
import com.gallator.growit.R
import com.gallator.growit.activities.GenericActivity
import com.gallator.growit.profile.OtherUserProfilePagerAdapter
import com.gallator.growit.profile.User
import com.gallator.growit.profile.UserRepository
import com.gallator.growit.profile.activity.ActivityFeedToggleFragment
import com.gallator.growit.utility.SessionManager
import com.google.android.material.tabs.TabLayout
import org.koin.android.ext.android.inject

/**
 * A user's profile as the pages of OtherUserProfilePagerAdapter: the details and the GroWards; the
 * signed-in user's own profile adds the activity feed. The user comes from ProfilePagerFragmentArgs
 * (userId, or username where only that is known) and is fetched through UserRepository; the pages
 * observe [user]. GROWARDS, or a push naming a badge (Constants.PROFILE_REF_KEY), opens the GroWards.
 */
class ProfilePagerFragment : BaseSessionFragment() {

    private val userRepository: UserRepository by inject()

    private val mutableUser = MediatorLiveData<User?>()

    val user: LiveData<User?> = mutableUser

    private val args by lazy { ProfilePagerFragmentArgs.fromBundle(requireArguments()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadUser()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_pager, container, false)
        val viewPager = view.findViewById<ViewPager>(R.id.profile_view_pager)
        viewPager.adapter = PagerAdapter(isCurrentUser())
        view.findViewById<TabLayout>(R.id.profile_tab_layout).setupWithViewPager(viewPager)
        if (requireArguments().getSerializable("fragment") == GenericActivity.FragmentType.GROWARDS ||
            requireArguments().getString(Constants.PROFILE_REF_KEY) != null) {
            viewPager.currentItem = 1
        }
        return view
    }

    fun isCurrentUser(): Boolean =
        args.userId.toString() == SessionManager.getId() || args.username == SessionManager.getUserName()

    /** Fetches the user again, by id once it is known. */
    fun loadUser() {
        val id = mutableUser.value?.id ?: args.userId
        val source = if (id != 0) userRepository.fetchUser(id) else userRepository.fetchUserByUsername(args.username)
        mutableUser.addSource(source) {
            mutableUser.removeSource(source)
            mutableUser.value = it
        }
    }

    /** Follows or unfollows the shown user, and shows the new state. */
    fun follow(follow: Boolean) {
        val shown = mutableUser.value ?: return
        if (follow) userRepository.followUser(shown.id) else userRepository.unfollowUser(shown.id)
        shown.isFollowing = follow
        mutableUser.value = shown
    }

    private inner class PagerAdapter(private val own: Boolean) : OtherUserProfilePagerAdapter(childFragmentManager) {
        override fun getCount(): Int = if (own) 3 else super.getCount()

        override fun getItem(position: Int): Fragment =
            if (position == 2) ActivityFeedToggleFragment() else super.getItem(position)

        override fun getPageTitle(position: Int): CharSequence = getString(
            when (position) {
                0 -> R.string.profile_detail_title
                1 -> R.string.profile_growards_title
                else -> R.string.profile_activity_title
            }
        )
    }

    companion object {
        /**
         * The signed-in user's own profile.
         */
        fun newCurrentUserInstance(userId: Int?): ProfilePagerFragment {
            val fragment = ProfilePagerFragment()
            fragment.arguments = ProfilePagerFragmentArgs.Builder()
                .setUserId(userId ?: 0)
                .build()
                .toBundle()
            return fragment
        }
    }
}
