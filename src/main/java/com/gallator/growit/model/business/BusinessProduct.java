/*
 * Holds a product name that Gson reads from JSON and that can also travel in a Parcel.
 * writeToParcel and the Parcel constructor handle the single name string. CREATOR lets the
 * framework rebuild instances through that constructor.
 */
package com.gallator.growit.model.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A product a business offers.
 */
public class BusinessProduct implements Serializable, Parcelable {
    @SerializedName("name")
    private String name;

    /**
     * Reads the one string writeToParcel writes; if fields are added, both must read and write
     * them in the same order.
     */
    protected BusinessProduct(Parcel in) {
        name = in.readString();
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusinessProduct> CREATOR = new Creator<BusinessProduct>() {
        @Override
        public BusinessProduct createFromParcel(Parcel in) {
            return new BusinessProduct(in);
        }

        @Override
        public BusinessProduct[] newArray(int size) {
            return new BusinessProduct[size];
        }
    };
}
