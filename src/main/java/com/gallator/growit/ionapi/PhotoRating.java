package com.gallator.growit.ionapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Photo Rating object for request body to server rating api
 */
public class PhotoRating {
    /* Fields with the same name as the json objects */
    protected String name;


    public PhotoRating(String name) {
        this.name = name;
    }


    /**
     * Produces {"name":"..."}. A null name gives {} because Gson skips null fields.
     */
    public JsonObject createPhotoRatingObject(){
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        JsonParser jParser = new JsonParser();
        JsonObject jObject = jParser.parse(jsonString).getAsJsonObject();
        return jObject;
    }
}
