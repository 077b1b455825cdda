/*
 * Gson response shape holding one question under "question" and a status string under "message".
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GQuestionWrapper implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("question")
    public GQuestion question;
}
