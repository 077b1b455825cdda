/*
 * Upvote record whose constructor sets only the answer id; the upvote count and message have
 * getters but no setters, so they come only from Gson deserialization, and the count reads 0 until
 * then.
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GUpvote implements Serializable {

    @SerializedName("answer_id")
    private int answerId;

    @SerializedName("answer_upvote_count")
    private int answerUpVoteCount;

    @SerializedName("message")
    private String message;

    public GUpvote(int answerId) {
        this.answerId = answerId;
    }

    public int getAnswerId() {
        return answerId;
    }

    public int getAnswerUpVoteCount() {
        return answerUpVoteCount;
    }

    public String getMessage() {
        return message;
    }
}
