package com.gallator.growit.ionapi;

/**
 * Photo comment object for request body to server api
 */
public class PhotoComment {
    /* Fields with the same name as the json objects */
    protected String text;


    /**
     * The field name text is the JSON key for the comment body.
     */
    public PhotoComment(String comment) {
        text = comment;
    }
}
