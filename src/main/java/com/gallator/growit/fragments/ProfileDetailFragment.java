package com.gallator.growit.fragments;

/**
 * First page of another user's profile pager (OtherUserProfilePagerAdapter). Nothing in the code
 * gives it content, so it is an empty page.
 */
public class ProfileDetailFragment extends BaseSessionFragment {
}
