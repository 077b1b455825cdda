package com.gallator.growit.model.projects;

import com.google.gson.annotations.SerializedName;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.PlantCard;

import java.io.Serializable;

/**
 * A photo or video card as media of a project: its id, "Photo" or "Video", and whether it is the
 * project's cover image.
 */
public class GProjectPhotoAttribute implements Serializable {
    @SerializedName("media_id")
    private int mediaId;
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("is_cover_image")
    private boolean isCoverImage;

    public static GProjectPhotoAttribute fromPhoto(PlantCard card, FeedItem.CardType cardType) {
        GProjectPhotoAttribute attribute = new GProjectPhotoAttribute();
        attribute.mediaId = card.getId();
        attribute.mediaType = cardType == FeedItem.CardType.VIDEO ? "Video" : "Photo";
        return attribute;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getMediaType() {
        return mediaType;
    }

    public boolean isCoverImage() {
        return isCoverImage;
    }

    public void setCoverImage(boolean coverImage) {
        isCoverImage = coverImage;
    }
}
