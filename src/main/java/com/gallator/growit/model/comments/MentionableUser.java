/*
 * Adapts an app user to the Spyglass mention library so the user can be suggested and inserted as
 * an @mention in comment text. It is built from a GSRUser, which supplies the id and username, or
 * rebuilt from a Parcel through CREATOR. Display text and delete behaviour come from the
 * Mentionable callbacks.
 */
package com.gallator.growit.model.comments;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallator.growit.model.GSRUser;
import com.linkedin.android.spyglass.mentions.Mentionable;

public class MentionableUser implements Mentionable {

    private String mUsername;
    private String mID;

    /**
     * Android uses this creator to rebuild instances from a Parcel; each one goes through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MentionableUser> CREATOR = new Parcelable.Creator<MentionableUser>() {
        @Override
        public MentionableUser createFromParcel(Parcel parcel) {
            return new MentionableUser(parcel);
        }

        @Override
        public MentionableUser[] newArray(int i) {
            return new MentionableUser[i];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel writes them, which is the username
     * alone.
     */
    public MentionableUser(Parcel p) {
        mUsername = p.readString();
    }

    public MentionableUser(GSRUser user) {
        mID = user.getId();
        mUsername = user.getUsername();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MentionDeleteStyle getDeleteStyle() {
        return MentionDeleteStyle.FULL_DELETE;
    }

    public String getID() {
        return mID;
    }

    /**
     * Every instance reports the same suggestible id, 0.
     */
    @Override
    public int getSuggestibleId() {
        return 0;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return mUsername;
    }

    @Override
    public String getTextForDisplayMode(MentionDisplayMode displayMode) {
        switch (displayMode) {
            case FULL:
                return "@" + mUsername;
            default:
                return "";
        }
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * Writes just the username, matching the single read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel p, int i) {
        p.writeString(mUsername);
    }
}
