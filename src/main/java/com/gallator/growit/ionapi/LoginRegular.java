package com.gallator.growit.ionapi;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

/**
 * Builds a regular login body in which the credentials sit inside a "user" map. Gson skips null
 * fields by default, so the top-level login and password fields drop out and the body is
 * {"user":{"login":"…","password":"…"}}.
 */
public class LoginRegular {
    public final static String LOGIN = "login";
    public final static String PASSWORD = "password";

    /* Fields with the same name as the json objects */
    protected HashMap<String, String> user;
    protected String login;
    protected String password;


    public LoginRegular(String login, String password) {
        user = new HashMap<>();
        user.put(LOGIN, login);
        user.put(PASSWORD, password);
    }


    public JsonObject createLoginObject(){
        Gson gson = new Gson();
        String jsonString = gson.toJson(this);
        JsonParser jParser = new JsonParser();
        JsonObject jObject = jParser.parse(jsonString).getAsJsonObject();
        return jObject;
    }
}
