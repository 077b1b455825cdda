/*
 * Models a business record decoded from JSON, with Gson names on every field and Moshi names on
 * the multi-word ones, and with defaults for any missing key. It can also travel between Android
 * components as a Parcelable. writeToParcel and the CREATOR companion must read and write the same
 * fields in the same order.
 */
package com.gallator.growit.model.business

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class Business(
    @field:SerializedName("id") val id: Int = 0,
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("website") val website: String? = null,
    @field:SerializedName("about") val about: String? = null,
    @Json(name = "recommendation_count")
    @field:SerializedName("recommendation_count") val recommendationCount: Int = 0,
    @Json(name = "has_recommended")
    @field:SerializedName("has_recommended") val isRecommended: Boolean = false,
    @Json(name = "business_locations")
    @field:SerializedName("business_locations") val businessLocations: List<GBusinessLocation> = ArrayList(),
    @field:SerializedName("products") val products: List<BusinessProduct> = ArrayList(),
) : Serializable, Parcelable {
    /**
     * Joins product names with ", " and ends with a period, so products "A" and "B" give "A, B.";
     * an empty list gives "" rather than a lone ".".
     */
    val readableProducts: String
        get() = if (products.isNotEmpty()) products.joinToString(", ", postfix = ".") { product -> product.name } else ""

    /**
     * The order written here is the exact order createFromParcel reads back; reordering either
     * side without the other shifts every later field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(website)
        parcel.writeString(about)
        parcel.writeInt(recommendationCount)
        // Parcel has no boolean slot here, so true becomes 1 and false 0, and the reader treats
        // any nonzero value as true.
        parcel.writeInt(if (isRecommended) 1 else 0)
        // Each list is written as its size followed by its items, so the reader knows how many
        // entries to rebuild.
        parcel.writeInt(businessLocations.size)
        businessLocations.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(products.size)
        products.forEach {
            it.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Business> {
        override fun createFromParcel(parcel: Parcel): Business {
            val id = parcel.readInt()
            val name = parcel.readString()
            val website = parcel.readString()
            val about = parcel.readString()
            val recommendationCount = parcel.readInt()
            val isRecommended = parcel.readInt() != 0
            // List(n) runs the creator n times in order, with each call consuming one location
            // from the parcel before the product count is read.
            val businessLocations =
                List(parcel.readInt()) { GBusinessLocation.CREATOR.createFromParcel(parcel) as GBusinessLocation }
            val products =
                List(parcel.readInt()) { BusinessProduct.CREATOR.createFromParcel(parcel) as BusinessProduct }
            return Business(
                id,
                name,
                website,
                about,
                recommendationCount,
                isRecommended,
                businessLocations,
                products
            )
        }

        override fun newArray(size: Int): Array<Business?> {
            return arrayOfNulls(size)
        }
    }
}
