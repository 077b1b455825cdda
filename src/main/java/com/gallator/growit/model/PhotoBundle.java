/*
 * Groups one photo upload with its comment, rating and either a project selection or a suggested
 * plant name, and converts the group to a Gson JsonObject. The constructor used decides which of
 * the optional parts is set. The shape of the output comes from the custom serializers registered
 * in createPhotoBundleObject.
 */
package com.gallator.growit.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gallator.growit.ionapi.PhotoComment;
import com.gallator.growit.ionapi.PhotoRating;
import com.gallator.growit.ionapi.ProjectsPickerSelected;
import com.gallator.growit.ionapi.SuggestedPlantName;
import com.gallator.growit.serializers.ColorSerializer;
import com.gallator.growit.serializers.PhotoBundleSerializer;
import com.gallator.growit.serializers.PhotoSerializer;
import com.gallator.growit.serializers.PlantSerializer;
import com.gallator.growit.serializers.SuggestedPlantNameSerializer;

public class PhotoBundle {
    private LocationPhoto photo;
    private PhotoComment comment;
    private PhotoRating rating;
    /**
     * Set only by the ProjectsPickerSelected constructor and null otherwise; suggestedPlantName is
     * likewise set only by its own constructor, so no bundle carries both.
     */
    private ProjectsPickerSelected pickerProjects;
    private SuggestedPlantName suggestedPlantName;

    public PhotoBundle(LocationPhoto photo, PhotoComment comment, PhotoRating rating) {
        this.photo = photo;
        this.comment = comment;
        this.rating = rating;
    }

    public PhotoBundle(LocationPhoto photo, PhotoComment comment, PhotoRating rating, ProjectsPickerSelected pickerProjects) {
        this.photo = photo;
        this.comment = comment;
        this.rating = rating;
        this.pickerProjects = pickerProjects;
    }

    public PhotoBundle(LocationPhoto photo, PhotoComment comment, PhotoRating rating, SuggestedPlantName suggestedPlantName) {
        this.photo = photo;
        this.comment = comment;
        this.rating = rating;
        this.suggestedPlantName = suggestedPlantName;
    }

    /**
     * Builds a new Gson on each call with custom serializers for this class, LocationPhoto, Plant,
     * Color and SuggestedPlantName. It writes this bundle to a JSON string and parses that string
     * back into a JsonObject tree.
     */
    public JsonObject createPhotoBundleObject() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(PhotoBundle.class, new PhotoBundleSerializer());
        gsonBuilder.registerTypeAdapter(LocationPhoto.class, new PhotoSerializer());
        gsonBuilder.registerTypeAdapter(Plant.class, new PlantSerializer());
        gsonBuilder.registerTypeAdapter(Color.class, new ColorSerializer());
        gsonBuilder.registerTypeAdapter(SuggestedPlantName.class, new SuggestedPlantNameSerializer());
        // Pretty printing only adds whitespace to the intermediate string, which is discarded
        // after parsing, so it does not change the returned tree.
        gsonBuilder.setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        // getAsJsonObject throws IllegalStateException if the top-level JSON produced for this
        // bundle is not an object.
        return new JsonParser().parse(gson.toJson(this)).getAsJsonObject();
    }

    public PhotoComment getComment() {
        return comment;
    }

    public LocationPhoto getPhoto() {
        return photo;
    }

    public ProjectsPickerSelected getPickerProjects() {
        return pickerProjects;
    }

    public PhotoRating getRating() {
        return rating;
    }

    public SuggestedPlantName getSuggestedPlantName() {
        return suggestedPlantName;
    }
}
