/*
 * Login request body holding a Facebook access token. Gson names the field as it stands, so the
 * body is {"fb_access_token":"<token>"}, returned as a JsonObject.
 */
package com.gallator.growit.ionapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class LoginFacebook {
    /* Fields with the same name as the json objects */
    protected String fb_access_token;


    public LoginFacebook(String fb_access_token) {
        this.fb_access_token = fb_access_token;
    }


    public JsonObject createLoginObject(){
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        JsonParser jParser = new JsonParser();
        JsonObject jObject = jParser.parse(jsonString).getAsJsonObject();
        return jObject;
    }
}
