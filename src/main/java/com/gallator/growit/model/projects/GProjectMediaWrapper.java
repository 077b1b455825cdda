package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the project_media calls, with the media under "project_media"; the response fills
 * message and errors.
 */
public class GProjectMediaWrapper {
    @SerializedName("project_media")
    private GProjectPhotoAttribute gProjectPhotoAttribute;
    @SerializedName("message")
    private String message;
    @SerializedName("errors")
    private Object errors;

    public GProjectPhotoAttribute getGProjectPhotoAttribute() {
        return gProjectPhotoAttribute;
    }

    public void setGProjectPhotoAttribute(GProjectPhotoAttribute gProjectPhotoAttribute) {
        this.gProjectPhotoAttribute = gProjectPhotoAttribute;
    }

    public String getMessage() {
        return message;
    }

    public Object getErrors() {
        return errors;
    }
}
