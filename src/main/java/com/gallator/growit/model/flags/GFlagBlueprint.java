/*
 * Deprecated request body that flags content. Gson serializes the category, photo id and question
 * id under snake_case keys, and the setters fill the fields after the empty constructor runs.
 */
package com.gallator.growit.model.flags;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class GFlagBlueprint {

    @SerializedName("category")
    private String category;

    @SerializedName("photo_id")
    private String photoId;

    @SerializedName("question_id")
    private String questionId;

    public GFlagBlueprint() {
    }

    public String getCategory() {
        return category;
    }

    public String getPhotoId() {
        return photoId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

}
