/*
 * Gson target for a response that carries a server message string and a list of projects;
 * getMessage returns the parsed message.
 */
package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GProjectCollection implements Serializable {

    public String getMessage() {
        return message;
    }

        @SerializedName("message")
        public String message;

    @SerializedName("projects")
    public List<GProject> projects;
}
