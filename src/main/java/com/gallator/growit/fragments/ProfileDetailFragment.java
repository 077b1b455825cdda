/*
 * Shows the profile held by the parent ProfilePagerFragment and redraws it from show() each time
 * that fragment's user LiveData emits a non-null user. Taps leave the data path in two ways: the
 * counts start GenericActivity with a list type and the user's keys, while follow and a successful
 * edit call back into the parent (follow, loadUser). The parent then emits the changed user, which
 * runs show() again. Label texts and click listeners are therefore rebuilt on every emission,
 * while the business pager is set up only once.
 */
package com.gallator.growit.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.gallator.growit.Constants;
import com.gallator.growit.GlideApp;
import com.gallator.growit.R;
import com.gallator.growit.activities.EditProfileActivity;
import com.gallator.growit.activities.GenericActivity;
import com.gallator.growit.profile.ProfileBusinessPagerAdapter;
import com.gallator.growit.profile.User;

/**
 * First page of the profile pager (OtherUserProfilePagerAdapter): the user's photo, bio, website and
 * counts, which lead to their plants, projects, questions, followers and followings; follow /
 * unfollow for another user; a garden shop's locations (ProfileBusinessPagerAdapter); on the own
 * profile, edit profile and settings. The user is the one the ProfilePagerFragment parent fetched.
 */
public class ProfileDetailFragment extends BaseSessionFragment {
    /**
     * Request code for EditProfileActivity, matched in onActivityResult to tell a finished edit
     * from other results.
     */
    private static final int REQUEST_EDIT_PROFILE = 7;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_detail, container, false);
        // Tied to the view's lifecycle, so the observer ends with the view; a null emission leaves
        // whatever was drawn last.
        host().getUser().observe(getViewLifecycleOwner(), user -> {
            if (user != null) show(view, user);
        });
        return view;
    }

    private ProfilePagerFragment host() {
        // Assumes this fragment is a child of ProfilePagerFragment; any other parent fails the
        // cast, and no parent makes each later call throw.
        return (ProfilePagerFragment) getParentFragment();
    }

    private void show(View view, User user) {
        GlideApp.with(this).load(user.getProfilePhotoUrl()).placeholder(R.drawable.profile_default)
                .into((ImageView) view.findViewById(R.id.profile_detail_photo));
        ((TextView) view.findViewById(R.id.profile_detail_username)).setText(user.getUsername());
        ((TextView) view.findViewById(R.id.profile_detail_bio)).setText(user.getBio());
        ((TextView) view.findViewById(R.id.profile_detail_website)).setText(user.getWebsite());

        // Counts arrive as strings and go through showCount, which turns a missing count into "0".
        showCount(view, R.id.profile_detail_plants, R.string.profile_detail_plants, user.getTotalPhotoCount(),
                v -> openList(GenericActivity.FragmentType.PLANTLIST, user, false));
        showCount(view, R.id.profile_detail_projects, R.string.profile_detail_projects, user.getPublicProjectsCount(),
                v -> openList(GenericActivity.FragmentType.PROJECTLIST, user, false));
        showCount(view, R.id.profile_detail_questions, R.string.profile_detail_questions, user.getQuestionsCount(),
                v -> openList(GenericActivity.FragmentType.QUESTIONLIST, user, false));
        // Followers and followings share FOLLOWLIST; the last argument is the mode flag that
        // ProfileFollowingFragment reads to pick the API.
        showCount(view, R.id.profile_detail_followers, R.string.profile_detail_followers, user.getFollowerCount(),
                v -> openList(GenericActivity.FragmentType.FOLLOWLIST, user, true));
        showCount(view, R.id.profile_detail_followings, R.string.profile_detail_followings, user.getFollowingCount(),
                v -> openList(GenericActivity.FragmentType.FOLLOWLIST, user, false));

        // Decided from the parent's arguments compared with the session, not from the fetched
        // user.
        boolean own = host().isCurrentUser();
        TextView follow = view.findViewById(R.id.profile_detail_follow);
        follow.setVisibility(own ? View.GONE : View.VISIBLE);
        // The label tracks the current state, and the click asks for the opposite; the parent sets
        // the flipped user, which runs show() again and swaps the label.
        follow.setText(user.isFollowing() ? R.string.profile_detail_unfollow : R.string.profile_detail_follow);
        follow.setOnClickListener(v -> host().follow(!user.isFollowing()));

        // Only the container's visibility depends on ownership, and the edit and settings
        // listeners are set either way.
        view.findViewById(R.id.profile_detail_own_actions).setVisibility(own ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.profile_detail_edit).setOnClickListener(v ->
                startActivityForResult(EditProfileActivity.newIntent(getActivity(), user), REQUEST_EDIT_PROFILE));
        // SettingsFragment is laid over the activity's content view and put on the back stack, so
        // Back removes it.
        view.findViewById(R.id.profile_detail_settings).setOnClickListener(v ->
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingsFragment())
                        .addToBackStack(null).commit());

        ViewPager businessPager = view.findViewById(R.id.profile_detail_business_pager);
        // The adapter check keeps later emissions from building a new pager, so locations are read
        // from the first garden-shop user only; for other users the pager keeps its layout
        // visibility.
        if (user.isGardenShop() && user.getBusiness() != null && businessPager.getAdapter() == null) {
            businessPager.setVisibility(View.VISIBLE);
            businessPager.setAdapter(new ProfileBusinessPagerAdapter(getChildFragmentManager(),
                    user.getBusiness().getBusinessLocations()));
        }
    }

    private void showCount(View view, int id, int text, String count, View.OnClickListener onClick) {
        TextView textView = view.findViewById(id);
        // The string resource takes the count as its format argument, e.g. a null follower count
        // shows as "0".
        textView.setText(getString(text, count == null ? "0" : count));
        textView.setOnClickListener(onClick);
    }

    /** Opens one of the user's lists in GenericActivity, with the keys that it hands on to the list. */
    private void openList(GenericActivity.FragmentType type, User user, boolean followers) {
        // GenericActivity receives the list type under "fragment" and the remaining keys for the
        // list. ProfileFollowingFragment reads "user_id" with getString, so the int id is put in
        // as text, and the mode is stored as a Serializable Boolean.
        Bundle args = new Bundle();
        args.putSerializable("fragment", type);
        args.putString("user_id", String.valueOf(user.getId()));
        args.putString("username", user.getUsername());
        args.putSerializable(Constants.FOLLOWERS_LIST_MODE_KEY, followers);
        startActivity(GenericActivity.newIntent(getActivity(), args));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The saved values are on the server: show them.
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            // loadUser fetches again by the id of the user already shown, and the new emission
            // redraws this view.
            host().loadUser();
        }
    }
}
