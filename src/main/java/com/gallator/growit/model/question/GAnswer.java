/*
 * Models an answer to a question as Gson fills it from JSON: author details, text, age string,
 * parent question id, upvote count and whether the user already upvoted it. compareTo orders
 * answers by upvote count, highest first, so sorting a list puts the most upvoted answers at the
 * top.
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GAnswer implements Serializable, Comparable {

    @SerializedName("id")
    private int id;

    @SerializedName("upvotes_count")
    private int upvotesCount;

    @SerializedName("already_upvoted_by_user")
    private boolean upvotedByUser;

    @SerializedName("answer_owner_thumbnail")
    private String thumbnail;

    @SerializedName("text")
    private String text;

    @SerializedName("time_ago")
    private String age;

    @SerializedName("question_id")
    private int questionId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName( "user_type")
    private String userType;

    @SerializedName("username")
    private String username;

    @Override
    public int compareTo(Object another) {
        // Because Comparable is used raw, this cast throws ClassCastException for anything that is
        // not a GAnswer.
        GAnswer other = (GAnswer)another;
        // Returns 1 when the other answer has more votes, so this one sorts after it: with this=3
        // and other=7 the result is 1, and Collections.sort places the 7-vote answer first.
        if (other.getUpvotesCount() > this.upvotesCount) {
            return 1;
        } else if (other.getUpvotesCount() == this.upvotesCount) {
            // Equal counts compare as 0, so a stable sort keeps tied answers in their incoming
            // order.
            return 0;
        } else {
            return -1;
        }
    }

    public String getAge() {
        return age;
    }

    public int getId() {
        return id;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getUpvotesCount() {
        return upvotesCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public boolean isUpvotedByUser() {
        return upvotedByUser;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUpvotedByUser(boolean upvotedByUser) {
        this.upvotedByUser = upvotedByUser;
    }

    public void setUpvotesCount(int upvotesCount) {
        this.upvotesCount = upvotesCount;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
