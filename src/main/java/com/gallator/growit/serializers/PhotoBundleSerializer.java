/*
 * Builds the JSON object for a PhotoBundle. The photo, comment and rating go through the Gson
 * context, so whatever serializers are registered for their types shape them. Optional keys are
 * added for a suggested plant name and for the selected project ids.
 */
package com.gallator.growit.serializers;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.gallator.growit.model.PhotoBundle;

import java.lang.reflect.Type;

public class PhotoBundleSerializer implements JsonSerializer<PhotoBundle> {
    @Override
    public JsonElement serialize(PhotoBundle photoBundle, Type type, JsonSerializationContext context) {
        JsonObject bundle = new JsonObject();
        bundle.add("photo", context.serialize(photoBundle.getPhoto()));
        bundle.add("comment", context.serialize(photoBundle.getComment()));
        bundle.add("photo_rating", context.serialize(photoBundle.getRating()));
        // The new_plant_name key is left out entirely when no name was suggested, rather than
        // being sent as null.
        if (photoBundle.getSuggestedPlantName() != null) {
            bundle.add("new_plant_name", context.serialize(photoBundle.getSuggestedPlantName()));
        }
        // Both the picker and its selection must be non-null; otherwise the project_ids key is
        // omitted.
        if (photoBundle.getPickerProjects() != null && photoBundle.getPickerProjects().getSelectedProjects() != null) {
            JsonArray projectIds = new JsonArray();
            for (Integer projectId : photoBundle.getPickerProjects().getSelectedProjectIds()) {
                projectIds.add(projectId);
            }
            bundle.add("project_ids", projectIds);
        }
        return bundle;
    }
}
