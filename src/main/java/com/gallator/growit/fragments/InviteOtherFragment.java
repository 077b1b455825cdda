/*
 * Shows an invite screen with three buttons. Each button hands the same share message, built from
 * the session's ambassador text and URL, to a different Share helper: email with a subject, SMS,
 * or a general share.
 */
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
 * Fragment tab with buttons for inviting through email, SMS or sharing.
 */
public class InviteOtherFragment extends BaseSessionFragment {

    /**
     * Message that shares user's invite link with potential users.
     */
    private String shareMessage;

    public InviteOtherFragment() {
        // required empty constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_other, container, false);
        // Binding attaches the three click handlers below. shareMessage is assigned right after,
        // in the same call, before any click can be delivered.
        ButterKnife.bind(this, view);
        // construct the message for sharing
        shareMessage = SessionManager.getAmbassadorShareText() + "\n\n" + SessionManager.getAmbassadorShareUrl();

        return view;
    }

    @OnClick(R.id.button_invite_email)
    public void onInviteEmailClicked() {
        // The subject comes from a string resource and the body is the shared message.
        Share.inviteEmail(getResources().getString(R.string.ambassador_invite_email_subject),
                shareMessage);
    }

    @OnClick(R.id.button_invite_sms)
    public void onInviteSMSClicked() {
        // Passes null for the recipient, whereas the contact list screen passes the chosen number.
        Share.inviteSMS(null, shareMessage);
    }

    @OnClick(R.id.button_invite_share)
    public void onInviteShareClicked() {
        Share.inviteShare(shareMessage);
    }
}
