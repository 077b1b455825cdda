/*
 * Moshi model of a profile that is also written to and read from a Parcel. A Parcel is read back
 * by position, so writeToParcel and the Parcel constructor must handle the fields in the same
 * order: photo URL, website, bio, user type, id, username, the following flag, the five count
 * strings, the achievements and the business. The achievements travel as one Serializable list and
 * the business as a nested Parcelable. Only the following flag can be changed after reading.
 */
package com.gallator.growit.profile;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallator.growit.model.business.Business;
import com.gallator.growit.model.growards.Achievement;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * A grower's profile as the profile endpoints return it. Parcelable so that it can travel in an
 * intent, e.g. to EditProfileActivity.
 */
public class User implements Parcelable {

    @Json(name = "id")
    private int id;

    @Json(name = "username")
    private String username;

    @Json(name = "profile_photo_url")
    private String profilePhotoUrl;

    @Json(name = "website")
    private String website;

    @Json(name = "bio")
    private String bio;

    @Json(name = "user_type")
    private String userType;

    @Json(name = "is_following")
    private boolean following;

    /**
     * Counts are held as strings and returned as they are, without parsing.
     */
    @Json(name = "follower_count")
    private String followerCount;

    @Json(name = "following_count")
    private String followingCount;

    @Json(name = "total_photo_count")
    private String totalPhotoCount;

    @Json(name = "public_projects_count")
    private String publicProjectsCount;

    @Json(name = "questions_count")
    private String questionsCount;

    @Json(name = "achievements")
    private List<Achievement> achievements;

    @Json(name = "business")
    private Business business;

    public User() {
    }

    /**
     * Reads in exactly the order that writeToParcel writes; adding a field means adding it at the
     * same position in both.
     */
    @SuppressWarnings("unchecked")
    protected User(Parcel in) {
        profilePhotoUrl = in.readString();
        website = in.readString();
        bio = in.readString();
        userType = in.readString();
        id = in.readInt();
        username = in.readString();
        // The flag travels as an int, 1 or 0, because Parcel is written with writeInt here.
        following = in.readInt() != 0;
        followerCount = in.readString();
        followingCount = in.readString();
        totalPhotoCount = in.readString();
        publicProjectsCount = in.readString();
        questionsCount = in.readString();
        // Unchecked cast of the list written by writeSerializable; a null list comes back as null.
        achievements = (List<Achievement>) in.readSerializable();
        // Uses Business's class loader so that the nested Parcelable's class can be found when it
        // is read.
        business = in.readParcelable(Business.class.getClassLoader());
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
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

    /**
     * Calling equals on the constant means a null userType just gives false, as does any value
     * other than "garden_shop_user".
     */
    public boolean isGardenShop() {
        return "garden_shop_user".equals(userType);
    }

    public boolean isFollowing() {
        return following;
    }

    /**
     * Changes only this object.
     */
    public void setFollowing(boolean following) {
        this.following = following;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public String getTotalPhotoCount() {
        return totalPhotoCount;
    }

    public String getPublicProjectsCount() {
        return publicProjectsCount;
    }

    public String getQuestionsCount() {
        return questionsCount;
    }

    public List<Achievement> getAchievements() {
        return achievements;
    }

    public Business getBusiness() {
        return business;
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
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeInt(following ? 1 : 0);
        dest.writeString(followerCount);
        dest.writeString(followingCount);
        dest.writeString(totalPhotoCount);
        dest.writeString(publicProjectsCount);
        dest.writeString(questionsCount);
        // List itself isn't Serializable, so the list is copied into an ArrayList, whose
        // Achievement elements are Serializable; null is written as null.
        dest.writeSerializable(achievements == null ? null : new ArrayList<>(achievements));
        dest.writeParcelable(business, flags);
    }

    /**
     * The Parcelable CREATOR through which the Parcel constructor is reached when a User is read
     * back.
     */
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
