/*
 * Holds one user's profile as Gson decodes it from a JSON object, using the keys named in the
 * @SerializedName annotations. Renaming a Java field is harmless, but changing an annotation
 * string breaks the mapping. Most counts, dates and coordinates arrive as text and are kept as
 * String. getFollowersCountAsInteger is the only member that turns one of these texts into a
 * number. Nested business, location and achievement data are decoded into their own types in the
 * same pass, and Java serialization of an instance walks those nested objects too.
 */
package com.gallator.growit.model;

import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.gallator.growit.model.business.Business;
import com.gallator.growit.model.growards.Achievement;

import java.io.Serializable;
import java.util.List;

/**
 * Setters store their argument as given, with no checks. Keys missing from the JSON leave
 * reference fields null, int fields 0 and boolean fields false.
 */
public class GProfile implements Serializable {
    @SerializedName("adjust_url")
    private String adjustUrl;
    /**
     * The Java name differs from the key answers_count, so trace server data by the key rather
     * than by this field name.
     */
    @SerializedName("answers_count")
    private String answeredQuestionsCount;
    @SerializedName("bio")
    private String bio;
    @SerializedName("business")
    private Business business;
    /**
     * Kept as text like the other counts, so callers parse it themselves if they need arithmetic.
     */
    @SerializedName("total_photo_count")
    private String totalPhotoCount;
    @SerializedName("birth_year")
    private String birthYear;
    @SerializedName("email")
    private String email;
    @SerializedName("facebook_app_link")
    private String facebookAppLink;
    @SerializedName("fb_id")
    private String fbID;
    /**
     * Kept as text; getFollowersCountAsInteger reads it as a number and falls back to 0 when it
     * cannot.
     */
    @SerializedName("follower_count")
    private String followerCount;
    /**
     * Unlike most counts here this is an int, so a missing key reads as 0 and a non-numeric JSON
     * value makes Gson fail the whole decode instead of storing text.
     */
    @SerializedName("friends_joined_count")
    private int friendsJoinedCount;
    @SerializedName("gender")
    private String gender;
    @SerializedName("groward_level")
    private String growardLevel;
    /**
     * The grower_types array and the grower_type value below are separate keys in separate fields,
     * and nothing in this class keeps them consistent.
     */
    @SerializedName("grower_types")
    private String[] growerTypes;
    @SerializedName("grower_type")
    private String growerType;
    @SerializedName("identified_photo_count")
    private String identifiedPhotoCount;
    @SerializedName("following_count")
    private String followingCount;
    /**
     * A missing key reads as false; the accessors are isFollowing() and setFollowing().
     */
    @SerializedName("is_following")
    private boolean isFollowing;
    /**
     * The date arrives as text and is never parsed here, so its format is whatever the server
     * sends.
     */
    @SerializedName("growin_since")
    private String growinSince;
    @SerializedName("public_address")
    private String publicAddress;
    @SerializedName("public_projects_count")
    private String publicProjectsCount;
    @SerializedName("questions_count")
    private String questionsCount;
    @SerializedName("share_invite_text")
    private String shareInviteText;
    @SerializedName("shareable_url")
    private String shareableUrl;

    /**
     * A missing key leaves 0; getIdAsString turns the number into text.
     */
    @SerializedName("id")
    private int id;
    /**
     * Latitude and longitude stay as text, and no range check is made on them here.
     */
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("location_name")
    private String locationName;
    @SerializedName("phone_number")
    private String phoneNumber;
    @SerializedName("profile_complete")
    private boolean profileComplete;
    /**
     * A JsonPrimitive can hold a string, a number or a boolean, so readers must check which kind
     * it is before reading it with a typed accessor.
     */
    @SerializedName("profile_photo")
    private JsonPrimitive profilePhoto;
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;
    @SerializedName("receiving_notifications")
    private boolean receivingNotifications;
    /**
     * Filled from the searchable_name key; the Java name does not match the key.
     */
    @SerializedName("searchable_name")
    private String mRealName;
    /**
     * Both timestamps here and at last_opened_app_at stay as raw text.
     */
    @SerializedName("seed_planted_at")
    private String seedPlantedAt;
    /**
     * An int like friendsJoinedCount, so a missing key reads as 0.
     */
    @SerializedName("joins_left_until_seed_packet")
    private int joinsLeftUntilSeedPacket;
    @SerializedName("last_opened_app_at")
    private String lastOpenedAppAt;
    /**
     * Decoded through the string names on UserType's constants.
     */
    @SerializedName("user_type")
    private UserType userType;
    @SerializedName("username")
    private String username;
    @SerializedName("website")
    private String website;
    @SerializedName("default_location")
    private Location defaultLocation;
    /**
     * Null when the key is absent, so callers check before iterating.
     */
    @SerializedName("achievements")
    private List<Achievement> achievements;

    /**
     * Has a getter but no setter, so only decoding fills it.
     */
    @SerializedName("message")
    private String message;

    /**
     * Gson matches each constant by its annotated string, for example "plant_master" to
     * PLANT_MASTER. A string that matches none of them leaves userType null.
     */
    public enum UserType {
        @SerializedName("community_user")
        COMMUNITY_USER,
        @SerializedName("garden_shop_user")
        GARDEN_SHOP_USER,
        @SerializedName("plant_master")
        PLANT_MASTER
    }

    public String getAdjustUrl() {
        return adjustUrl;
    }

    public void setAdjustUrl(String adjustUrl) {
        this.adjustUrl = adjustUrl;
    }

    public String getAnsweredQuestionsCount() {
        return answeredQuestionsCount;
    }

    public void setAnsweredQuestionsCount(String answeredQuestionsCount) {
        this.answeredQuestionsCount = answeredQuestionsCount;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebookAppLink() {
        return facebookAppLink;
    }

    public void setFacebookAppLink(String facebookAppLink) {
        this.facebookAppLink = facebookAppLink;
    }

    public String getFbID() {
        return fbID;
    }

    public void setFbID(String fbID) {
        this.fbID = fbID;
    }

    public String getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(String followerCount) {
        this.followerCount = followerCount;
    }

    public int getFriendsJoinedCount() {
        return friendsJoinedCount;
    }

    public void setFriendsJoinedCount(int friendsJoinedCount) {
        this.friendsJoinedCount = friendsJoinedCount;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGrowardLevel() {
        return growardLevel;
    }

    public void setGrowardLevel(String growardLevel) {
        this.growardLevel = growardLevel;
    }

    public String[] getGrowerTypes() {
        return growerTypes;
    }

    public void setGrowerTypes(String[] growerTypes) {
        this.growerTypes = growerTypes;
    }

    public String getGrowerType() {
        return growerType;
    }

    public void setGrowerType(String growerType) {
        this.growerType = growerType;
    }

    public String getIdentifiedPhotoCount() {
        return identifiedPhotoCount;
    }

    public void setIdentifiedPhotoCount(String identifiedPhotoCount) {
        this.identifiedPhotoCount = identifiedPhotoCount;
    }

    public String getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(String followingCount) {
        this.followingCount = followingCount;
    }

    public String getGrowinSince() {
        return growinSince;
    }

    public void setGrowinSince(String growinSince) {
        this.growinSince = growinSince;
    }

    public String getPublicAddress() {
        return publicAddress;
    }

    public void setPublicAddress(String publicAddress) {
        this.publicAddress = publicAddress;
    }

    public String getPublicProjectsCount() {
        return publicProjectsCount;
    }

    public void setPublicProjectsCount(String publicProjectsCount) {
        this.publicProjectsCount = publicProjectsCount;
    }

    public String getQuestionsCount() {
        return questionsCount;
    }

    public void setQuestionsCount(String questionsCount) {
        this.questionsCount = questionsCount;
    }

    public String getShareInviteText() {
        return shareInviteText;
    }

    public void setShareInviteText(String shareInviteText) {
        this.shareInviteText = shareInviteText;
    }

    public String getShareableUrl() {
        return shareableUrl;
    }

    public void setShareableUrl(String shareableUrl) {
        this.shareableUrl = shareableUrl;
    }

    public int getId() {
        return id;
    }

    /**
     * Formats the int id as decimal text, for example 42 becomes "42". It gives "0" when the id
     * key was absent.
     */
    public String getIdAsString() {
        return String.valueOf(id);
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isProfileComplete() {
        return profileComplete;
    }

    public void setProfileComplete(boolean profileComplete) {
        this.profileComplete = profileComplete;
    }

    /**
     * Returns the stored primitive without converting it, so the caller chooses getAsString or a
     * numeric accessor to match what the server sent.
     */
    public JsonPrimitive getProfilePhoto() {
        return profilePhoto;
    }

    public void setProfilePhoto(JsonPrimitive profilePhoto) {
        this.profilePhoto = profilePhoto;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }

    public void setProfilePhotoUrl(String profilePhotoUrl) {
        this.profilePhotoUrl = profilePhotoUrl;
    }

    public boolean isReceivingNotifications() {
        return receivingNotifications;
    }

    public void setReceivingNotifications(boolean receivingNotifications) {
        this.receivingNotifications = receivingNotifications;
    }


    public String getSeedPlantedAt() {
        return seedPlantedAt;
    }

    public void setSeedPlantedAt(String seedPlantedAt) {
        this.seedPlantedAt = seedPlantedAt;
    }

    public int getJoinsLeftUntilSeedPacket() {
        return joinsLeftUntilSeedPacket;
    }

    public void setJoinsLeftUntilSeedPacket(int joinsLeftUntilSeedPacket) {
        this.joinsLeftUntilSeedPacket = joinsLeftUntilSeedPacket;
    }

    public String getLastOpenedAppAt() {
        return lastOpenedAppAt;
    }

    public void setLastOpenedAppAt(String lastOpenedAppAt) {
        this.lastOpenedAppAt = lastOpenedAppAt;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Location getDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(Location defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public Business getBusiness() {
        return business;
    }

    public void setBusiness(Business business) {
        this.business = business;
    }

    public String getTotalPhotoCount() {
        return totalPhotoCount;
    }

    public void setTotalPhotoCount(String totalPhotoCount) {
        this.totalPhotoCount = totalPhotoCount;
    }

    public List<Achievement> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    /**
     * The getter and setter keep the field's m prefix in their names.
     */
    public String getmRealName() {
        return mRealName;
    }

    public void setmRealName(String mRealName) {
        this.mRealName = mRealName;
    }

    /**
     * Reads the is_following flag; the matching setter is setFollowing, which assigns this same
     * field.
     */
    public boolean isFollowing() {
        return isFollowing;
    }

    public void setFollowing(boolean following) {
        isFollowing = following;
    }

    /**
     * Parses followerCount as a base-10 int. For example "37" gives 37, while null, "", "1.2k", "
     * 37" and any value beyond the int range all give 0, so 0 cannot tell an unknown count from a
     * real zero.
     */
    public int getFollowersCountAsInteger() {
        // Returns early so that Integer.parseInt never sees null or an empty string.
        if (followerCount == null || followerCount.isEmpty()) return 0;
        try {
            return Integer.parseInt(followerCount);
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Null unless the response carried a message key.
     */
    public String getMessage() {
        return message;
    }
}
