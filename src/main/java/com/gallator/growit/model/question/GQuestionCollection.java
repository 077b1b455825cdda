/*
 * Gson target for a response with a message string and a questions array; unlike GQuestion, this
 * class is not Serializable.
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GQuestionCollection {

    @SerializedName("message")
    public String message;

    @SerializedName("questions")
    public List<GQuestion> questions;

    public String getMessage() {
        return message;
    }
}
