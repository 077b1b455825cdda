/*
 * Serializes a LocationPhoto into a flat JSON object of location fields, an optional Base64 image
 * and a plants_attributes array. The context builds that array, using whatever Plant serializer is
 * registered.
 */
package com.gallator.growit.serializers;

import android.util.Base64;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gallator.growit.model.LocationPhoto;
import com.gallator.growit.model.Plant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PhotoSerializer implements JsonSerializer<LocationPhoto> {
    @Override
    public JsonElement serialize(LocationPhoto photo, Type type, JsonSerializationContext context) {
        JsonObject serialized = new JsonObject();
        serialized.addProperty("planting_location", photo.getPlantingLocation());
        serialized.addProperty("latitude", photo.getLatitude());
        serialized.addProperty("longitude", photo.getLongitude());
        serialized.addProperty("location_name", photo.getLocationName());
        serialized.addProperty("city", photo.getCity());
        serialized.addProperty("state", photo.getState());
        serialized.addProperty("country", photo.getCountry());
        // Image bytes are Base64-encoded with NO_WRAP so the string carries no line breaks inside
        // the JSON value; a null picture omits original_image altogether.
        if (photo.getPicture() != null) {
            serialized.add("original_image", new JsonPrimitive(Base64.encodeToString(photo.getPicture(), Base64.NO_WRAP)));
        }

        // The photo's single plant is wrapped in a list so that plants_attributes is written as a
        // JSON array with one entry.
        List<Plant> plants = new ArrayList<Plant>();
        plants.add(photo.getPlant());
        serialized.add("plants_attributes", context.serialize(plants));

        return serialized;
    }
}
