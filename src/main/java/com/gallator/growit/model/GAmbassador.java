/*
 * A feed entry whose card text, title, color, id and two button labels Gson fills from JSON. Only
 * four of those fields have getters, and there are no setters.
 */
package com.gallator.growit.model;

import com.google.gson.annotations.SerializedName;

/**
 * Because it extends FeedItem, it can be held anywhere a FeedItem is expected.
 */
public class GAmbassador extends FeedItem {
    @SerializedName("action_button_text")
    private String buttonText;
    @SerializedName("text")
    private String content;
    @SerializedName("color")
    private String color;
    @SerializedName("id")
    private String id;
    @SerializedName("learn_more_button_text")
    private String learnMoreText;
    @SerializedName("title")
    private String title;

    public String getButtonText() {
        return buttonText;
    }

    public String getContent() {
        return content;
    }

    public String getLearnMoreText() {
        return learnMoreText;
    }

    public String getTitle() {
        return title;
    }
}
