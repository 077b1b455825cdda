package com.gallator.growit.model;

import java.io.Serializable;

/**
 * Base of every item a feed list can hold. The card type is set by whoever builds the item
 * (FeedItemsDeserializer, or a caller after parsing); it is not read from the item's own JSON.
 */
public class FeedItem implements Serializable {
    private CardType cardType;

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    /**
     * FeedAdapter uses the ordinal as the list view type.
     */
    public enum CardType {
        PHOTO,
        VIDEO,
        PROJECT,
        QUESTION,
        AMBASSADOR,
        EVENT,
        GROUP,
        GARDEN_TYPE
    }
}
