/*
 * Response shape for one answer, mapping the JSON "answer" object and a "message" string through
 * Gson.
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GAnswerWrapper implements Serializable {
    @SerializedName("message")
    public String message;

    @SerializedName("answer")
    public GAnswer answer;

    public String getMessage() {
        return message;
    }
}
