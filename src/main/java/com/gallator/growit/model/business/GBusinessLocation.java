/*
 * Holds one business location's address, website, phone and date ranges, filled from JSON by Gson
 * or Moshi and passed on as a Parcel. writeToParcel writes the three strings and then the list.
 * The Parcel constructor reads them back in that same order, so the two must change together.
 */
package com.gallator.growit.model.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One location of a business, with its contact data and opening hours.
 */
public class GBusinessLocation implements Serializable, Parcelable {
    @SerializedName("address")
    private String address;
    @SerializedName("website")
    private String website;
    @SerializedName("phone")
    private String phone;
    @SerializedName("location_date_ranges")
    @Json(name = "location_date_ranges")
    private List<GBusinessLocationDateRanges> locationDateRanges;

    protected GBusinessLocation(Parcel in) {
        address = in.readString();
        website = in.readString();
        phone = in.readString();
        locationDateRanges = new ArrayList<>();
        // readList fills the fresh list using the element class's loader. A list written as null
        // comes back empty rather than null.
        in.readList(locationDateRanges, GBusinessLocationDateRanges.class.getClassLoader());
    }

    public String getAddress() {
        return address;
    }

    public String getWebsite() {
        return website;
    }

    public String getPhone() {
        return phone;
    }

    public List<GBusinessLocationDateRanges> getLocationDateRanges() {
        return locationDateRanges;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(website);
        dest.writeString(phone);
        // The elements are only Serializable, so the parcel stores each one in serialized form.
        dest.writeList(locationDateRanges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GBusinessLocation> CREATOR = new Creator<GBusinessLocation>() {
        @Override
        public GBusinessLocation createFromParcel(Parcel in) {
            return new GBusinessLocation(in);
        }

        @Override
        public GBusinessLocation[] newArray(int size) {
            return new GBusinessLocation[size];
        }
    };
}
