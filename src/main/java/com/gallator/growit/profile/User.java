package com.gallator.growit.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * A grower's profile as the profile endpoints return it. Parcelable so that it can travel in an
 * intent, e.g. to EditProfileActivity.
 */
public class User implements Parcelable {

    @Json(name = "profile_photo_url")
    private String profilePhotoUrl;

    @Json(name = "website")
    private String website;

    @Json(name = "bio")
    private String bio;

    @Json(name = "user_type")
    private String userType;

    public User() {
    }

    protected User(Parcel in) {
        profilePhotoUrl = in.readString();
        website = in.readString();
        bio = in.readString();
        userType = in.readString();
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public String getWebsite() {
        return website;
    }

    public String getBio() {
        return bio;
    }

    public boolean isGardenShop() {
        return "garden_shop_user".equals(userType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(profilePhotoUrl);
        dest.writeString(website);
        dest.writeString(bio);
        dest.writeString(userType);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
