/*
 * Nests a GQuestionBlueprint under the "question" key, giving the object shape Gson writes for a
 * question request.
 */
package com.gallator.growit.model.question;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GQuestionBlueprintWrapper implements Serializable {
    @SerializedName("question")
    public GQuestionBlueprint question;

    public GQuestionBlueprintWrapper(GQuestionBlueprint question) {
        this.question = question;
    }
}
