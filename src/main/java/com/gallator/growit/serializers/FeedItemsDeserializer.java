/*
 * Turns one JSON feed object into the FeedItem subclass that its object_type string selects, by
 * handing the same JSON back to Gson's context as that subclass, then stamps the matching card
 * type on the result. Each known object_type maps to one class and one CardType.
 */
package com.gallator.growit.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.gallator.growit.model.Event;
import com.gallator.growit.model.FeedItem;
import com.gallator.growit.model.GAmbassador;
import com.gallator.growit.model.Group;
import com.gallator.growit.model.PlantCard;
import com.gallator.growit.model.VideoCard;
import com.gallator.growit.model.projects.GProject;
import com.gallator.growit.model.question.GQuestion;

import java.lang.reflect.Type;

/**
 * Reads one feed item as the class its "object_type" names and sets the matching card type.
 * The names are the API's object_type names. A "garden_type" item is a bare FeedItem; an item
 * of any other type is read as null, which the list bodies (FeedItemsBody, PostsBody) leave out.
 */
public class FeedItemsDeserializer implements JsonDeserializer<FeedItem> {
    @Override
    public FeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A non-object element or a missing object_type field makes this line throw instead of
        // returning null.
        String objectType = json.getAsJsonObject().get("object_type").getAsString();
        FeedItem item;
        FeedItem.CardType cardType;
        switch (objectType) {
            case "photo":
                // Deserializing as the concrete class, not FeedItem, keeps Gson from calling this
                // deserializer again for the same element, as long as only FeedItem is registered
                // to it.
                item = context.deserialize(json, PlantCard.class);
                cardType = FeedItem.CardType.PHOTO;
                break;
            case "video_card":
                item = context.deserialize(json, VideoCard.class);
                cardType = FeedItem.CardType.VIDEO;
                break;
            case "project":
                item = context.deserialize(json, GProject.class);
                cardType = FeedItem.CardType.PROJECT;
                break;
            case "question":
                item = context.deserialize(json, GQuestion.class);
                cardType = FeedItem.CardType.QUESTION;
                break;
            case "ambassador":
                item = context.deserialize(json, GAmbassador.class);
                cardType = FeedItem.CardType.AMBASSADOR;
                break;
            case "event":
                item = context.deserialize(json, Event.class);
                cardType = FeedItem.CardType.EVENT;
                break;
            case "group":
                item = context.deserialize(json, Group.class);
                cardType = FeedItem.CardType.GROUP;
                break;
            case "garden_type":
                // No field of a garden_type object is read; the plain FeedItem only carries its
                // card type.
                item = new FeedItem();
                cardType = FeedItem.CardType.GARDEN_TYPE;
                break;
            default:
                return null;
        }
        // Every branch that reaches here sets cardType; the JSON itself never fills it.
        item.setCardType(cardType);
        return item;
    }
}
