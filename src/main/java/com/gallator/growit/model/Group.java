/*
 * Adds no members; it is a FeedItem that is also Serializable.
 */
package com.gallator.growit.model;

import java.io.Serializable;

public class Group extends FeedItem implements Serializable {
}
