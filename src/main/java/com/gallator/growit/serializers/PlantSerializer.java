/*
 * Converts a Plant into JSON with its type id, variety and colors. Each color goes through the
 * context and so through any registered Color serializer.
 */
package com.gallator.growit.serializers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gallator.growit.model.Color;
import com.gallator.growit.model.Plant;

import java.lang.reflect.Type;
import java.util.List;

public class PlantSerializer implements JsonSerializer<Plant> {
    @Override
    public JsonElement serialize(Plant src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject serializedPlant = new JsonObject();
        // plant_type_id is omitted when no type is set, since reading the id of a null type would
        // throw.
        if (src.getPlantType() != null) {
            serializedPlant.addProperty("plant_type_id", src.getPlantType().getId());
        }
        serializedPlant.addProperty("variety", src.getVariety());
        List<Color> colors = src.getColors();
        Color[] colorArray = new Color[colors.size()];
        colors.toArray(colorArray);
        JsonElement selectedColors = context.serialize(colorArray);
        // Tagged plants put their colors under photo_tag_colors_attributes, others under
        // plant_colors_attributes.
        serializedPlant.add(src.isTaggedPlant() ? "photo_tag_colors_attributes" : "plant_colors_attributes", selectedColors);
        return serializedPlant;
    }
}
