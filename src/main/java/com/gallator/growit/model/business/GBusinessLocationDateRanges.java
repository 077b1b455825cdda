/*
 * Holds a location's opening and closing times for each weekday, plus the date the range ends, as
 * plain strings filled by Gson or Moshi. Every field carries both libraries' name annotations with
 * the same snake_case key, so either parser maps the same JSON. Nothing is parsed or validated
 * here: times, the end date and the closed marker reach callers exactly as sent. Fields missing
 * from the JSON stay null, and the class has only getters.
 */
package com.gallator.growit.model.business;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * Opening hours of a business location until endOn ("yyyy-MM-dd"). A day's open time reads
 * "Closed" on days the location is closed.
 */
public class GBusinessLocationDateRanges implements Serializable {
    /**
     * Kept as text, so comparing it with a date first requires parsing it in that format.
     */
    @SerializedName("end_on")
    @Json(name = "end_on")
    private String endOn;
    /**
     * The week starts on Sunday, as in the JSON, and each day pairs an open value with a close
     * value.
     */
    @SerializedName("sunday_open")
    @Json(name = "sunday_open")
    private String sundayOpen;
    @SerializedName("sunday_close")
    @Json(name = "sunday_close")
    private String sundayClose;
    @SerializedName("monday_open")
    @Json(name = "monday_open")
    private String mondayOpen;
    @SerializedName("monday_close")
    @Json(name = "monday_close")
    private String mondayClose;
    @SerializedName("tuesday_open")
    @Json(name = "tuesday_open")
    private String tuesdayOpen;
    @SerializedName("tuesday_close")
    @Json(name = "tuesday_close")
    private String tuesdayClose;
    @SerializedName("wednesday_open")
    @Json(name = "wednesday_open")
    private String wednesdayOpen;
    @SerializedName("wednesday_close")
    @Json(name = "wednesday_close")
    private String wednesdayClose;
    @SerializedName("thursday_open")
    @Json(name = "thursday_open")
    private String thursdayOpen;
    @SerializedName("thursday_close")
    @Json(name = "thursday_close")
    private String thursdayClose;
    @SerializedName("friday_open")
    @Json(name = "friday_open")
    private String fridayOpen;
    @SerializedName("friday_close")
    @Json(name = "friday_close")
    private String fridayClose;
    @SerializedName("saturday_open")
    @Json(name = "saturday_open")
    private String saturdayOpen;
    @SerializedName("saturday_close")
    @Json(name = "saturday_close")
    private String saturdayClose;

    public String getEndOn() {
        return endOn;
    }

    public String getSundayOpen() {
        return sundayOpen;
    }

    public String getSundayClose() {
        return sundayClose;
    }

    public String getMondayOpen() {
        return mondayOpen;
    }

    public String getMondayClose() {
        return mondayClose;
    }

    public String getTuesdayOpen() {
        return tuesdayOpen;
    }

    public String getTuesdayClose() {
        return tuesdayClose;
    }

    public String getWednesdayOpen() {
        return wednesdayOpen;
    }

    public String getWednesdayClose() {
        return wednesdayClose;
    }

    public String getThursdayOpen() {
        return thursdayOpen;
    }

    public String getThursdayClose() {
        return thursdayClose;
    }

    public String getFridayOpen() {
        return fridayOpen;
    }

    public String getFridayClose() {
        return fridayClose;
    }

    public String getSaturdayOpen() {
        return saturdayOpen;
    }

    public String getSaturdayClose() {
        return saturdayClose;
    }
}
