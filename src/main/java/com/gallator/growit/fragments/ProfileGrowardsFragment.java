package com.gallator.growit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallator.growit.R;
import com.gallator.growit.adapters.GroWardsAdapter;

/**
 * Second page of the profile pager (OtherUserProfilePagerAdapter): the user's GroWards, listed by
 * GroWardsAdapter from the achievements of the user that the ProfilePagerFragment parent fetched.
 */
public class ProfileGrowardsFragment extends BaseSessionFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_profile_growards, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        ((ProfilePagerFragment) getParentFragment()).getUser().observe(getViewLifecycleOwner(), user -> {
            if (user != null && user.getAchievements() != null) {
                list.setAdapter(new GroWardsAdapter(user.getAchievements(), getContext()));
            }
        });
        return list;
    }
}
