/*
 * Writes a SuggestedPlantName as a JSON object with exactly two keys, common_name and
 * scientific_name, taken straight from its getters with no checks.
 */
package com.gallator.growit.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gallator.growit.ionapi.SuggestedPlantName;

import java.lang.reflect.Type;

public class SuggestedPlantNameSerializer implements JsonSerializer<SuggestedPlantName> {
    @Override
    public JsonElement serialize(SuggestedPlantName suggestedPlantName, Type type, JsonSerializationContext context) {
        JsonObject object = new JsonObject();
        // addProperty stores a null name as a JSON null, which Gson drops on output unless null
        // serialization is enabled.
        object.addProperty("common_name", suggestedPlantName.getCommonName());
        object.addProperty("scientific_name", suggestedPlantName.getScientificName());

        return object;
    }
}
