package com.gallator.growit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gallator.growit.R;
import com.gallator.growit.utility.SessionManager;
import com.gallator.growit.utility.Share;

/**
 * Fragment tab with a button for inviting through Messenger.
 */
public class InviteFacebookFragment extends BaseSessionFragment {

    /**
     * Message that shares user's invite link with potential users.
     */
    private String mShareMessage;

    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public InviteFacebookFragment() {
        // required empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_facebook, container, false);
        ButterKnife.bind(this, view);
        // construct the message for sharing
        mShareMessage = SessionManager.getAmbassadorShareText() + "\n\n" + SessionManager.getAmbassadorShareUrl();
        return view;
    }

    /**
     * Clicks arrive only after onCreateView has returned, so mShareMessage is already built.
     */
    @OnClick(R.id.image_view_facebook_invite)
    void onInviteClicked() {
        Share.inviteMessenger(mShareMessage);
    }
}
