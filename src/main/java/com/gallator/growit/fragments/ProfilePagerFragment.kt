package com.gallator.growit.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gallator.growit.R
import com.gallator.growit.qa.QuestionListByCategoryFragment
import com.google.android.material.tabs.TabLayout

/**
 * A user's profile as pages: their plants, their projects and their questions. The user comes from
 * ProfilePagerFragmentArgs (userId, username).
 */
class ProfilePagerFragment : BaseSessionFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_pager, container, false)
        val args = ProfilePagerFragmentArgs.fromBundle(requireArguments())

        // Each page gets the same user arguments the list fragments read.
        val userArgs = Bundle()
        userArgs.putString("user_id", args.userId.toString())
        userArgs.putString("username", args.username)

        val viewPager = view.findViewById<ViewPager>(R.id.profile_view_pager)
        viewPager.adapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = 3

            override fun getItem(position: Int): Fragment {
                val fragment: Fragment = when (position) {
                    0 -> UserPlantListFragment()
                    1 -> UserProjectListFragment()
                    else -> QuestionListByCategoryFragment()
                }
                fragment.arguments = Bundle(userArgs)
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence = when (position) {
                0 -> getString(R.string.profile_plant_list_title)
                1 -> getString(R.string.profile_project_list_title)
                else -> getString(R.string.menu_q_a)
            }
        }
        view.findViewById<TabLayout>(R.id.profile_tab_layout).setupWithViewPager(viewPager)
        return view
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
