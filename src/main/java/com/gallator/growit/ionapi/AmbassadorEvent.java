package com.gallator.growit.ionapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Ambassador event object class structure.
 */
public class AmbassadorEvent {
    public final static String EMAIL = "recipient_email";

    /**
     * Gson writes the map under this key, e.g. {"ambassador_event":{"recipient_email":"x@y"}}.
     */
    @SerializedName("ambassador_event")
    protected HashMap<String, String> ambassadorEvent;

    /**
     * Never assigned here. Gson skips null fields by default, so it does not show up in the JSON.
     */
    protected String email;


    public AmbassadorEvent(String email) {
        ambassadorEvent  = new HashMap<>();
        ambassadorEvent.put(EMAIL, email);
    }

    public JsonObject createJsonObject(){
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        JsonParser jParser = new JsonParser();
        return jParser.parse(jsonString).getAsJsonObject();
    }
}
