/*
 * Turns a Color into a JSON object whose sole property is color_id, so Gson emits just that
 * reference and none of the color's other data.
 */
package com.gallator.growit.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gallator.growit.model.Color;

import java.lang.reflect.Type;

public class ColorSerializer implements JsonSerializer<Color> {
    @Override
    public JsonElement serialize(Color color, Type type, JsonSerializationContext context) {
        JsonObject element = new JsonObject();
        element.addProperty("color_id", color.getColorId());

        return element;
    }
}
