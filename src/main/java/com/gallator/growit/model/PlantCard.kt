/*
 * A serializable feed entry for a plant post, read from JSON by Gson through the SerializedName
 * keys, plus mutable fields such as project and isVideoCard that are only set locally. Most
 * derived properties read the first entry of plants, so an empty list gives a pending status, an
 * empty name and no suggestions. Equality and hashing use only id, userId and growerUsername, so
 * cards with different ratings or comments but the same three values are equal. The companion
 * builds copies with a new id and id-only cards.
 */
package com.gallator.growit.model

import com.google.gson.annotations.SerializedName
import com.gallator.growit.model.GPlant.Status
import com.gallator.growit.model.projects.GProject
import com.gallator.growit.model.projects.GProjectPhoto
import java.io.Serializable

open class PlantCard(@SerializedName("id") val id: Int = 0,
                @SerializedName("user_id") val userId: Int? = null,
                @SerializedName("grower_username") var growerUsername: String? = null,
                @SerializedName("original_image_url") var imageUrl: String? = null,
                @SerializedName("original_image") var originalImage: String? = null,
                @SerializedName("grower_profile_photo") var growerProfilePhotoUrl: String? = null,
                @SerializedName("current_user_rating") var currentUserRating: String? = null,
                @SerializedName("leave_it_ratings") var leaveItRatings: Int = 0,
                @SerializedName("love_it_ratings") var loveItRatings: Int = 0,
                @SerializedName("comments") val comments: MutableList<GComment> = arrayListOf(),
                @SerializedName("plants") val plants: List<GPlant> = arrayListOf(),
                @SerializedName("location") var location: Location? = null,
                @SerializedName("planting_location") var plantingLocation: String? = null,
                @SerializedName("rated_feed") var ratedFeed: String? = null,
                @SerializedName("needs_identification") var needsIdentification: Boolean = false,
                @SerializedName("user_has_made_suggestions") var userMadeSuggestions: Boolean = false,
                @SerializedName("time_ago") val timeAgo: String? = null,
                @SerializedName("city") val city: String? = null,
                @SerializedName("state") val state: String? = null,
                @SerializedName("number_of_comments") var numberOfComments: Int = 0,
                @SerializedName("user_type") val userType: String? = null,
                @SerializedName("shareable_url") val shareableUrl: String? = null
) : FeedItem(), Serializable {

    var detailSourceId: String? = null

    var isAddedToProject = false
    var project: GProject? = null
    var projectPhoto: GProjectPhoto? = null
    var isVideoCard = false
    // Caches the result of getUserPlantTypeSuggestion, and setUserPlantTypeSuggestion writes it
    // directly, keeping userMadeSuggestions in step.
    private var userPlantTypeSuggestion: GPlantTypeSuggestion? = null

    val firstPlant: GPlant?
        get() = plants.firstOrNull()

    val firstPlantNameOrEmpty: String
        get() = firstPlant?.plantName ?: ""

    // Example: an empty plants list gives PENDING, and a VERIFIED first plant on a card flagged
    // needsIdentification gives NEEDS_IDENTIFICATION. Otherwise it gives the plant's own status,
    // which may be null.
    val plantStatus: Status?
        get() =
            if (firstPlant == null) Status.PENDING
            else if (needsIdentification && firstPlant?.status == Status.VERIFIED) Status.NEEDS_IDENTIFICATION
            else firstPlant?.status

    // Without a first plant this returns a new empty list, so changes to it affect nothing on the
    // card.
    val plantTypeSuggestions: List<GPlantTypeSuggestion>
        get() = firstPlant?.plantTypeSuggestions ?: arrayListOf()

    // A null or blank rating counts as unrated, so the two checks below reach the !! only with a
    // non-null value.
    val isUserRated: Boolean
        get() = currentUserRating.isNullOrBlank().not()

    // The match ignores case, so "Leave It" also counts.
    val isUserRatedLeft: Boolean
        get() = isUserRated && currentUserRating!!.equals("leave it", ignoreCase = true)

    val isUserRatedLoved: Boolean
        get() = isUserRated && currentUserRating!!.equals("love it", ignoreCase = true)

    val variety: String?
        get() = firstPlant?.variety

    fun addComment(comment: GComment) {
        comments.add(comment)
    }

    // This compares the same three fields that hashCode mixes, which keeps equal cards at equal
    // hashes.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlantCard
        if (id != other.id) return false
        if (userId != other.userId) return false
        if (growerUsername != other.growerUsername) return false

        return true
    }

    // The lookup runs only while nothing is cached, userMadeSuggestions is true and a first plant
    // exists, and it stores a shallow copy. Once cached, the value is returned for any userId
    // passed in. A null lookup result is not cached, so the lookup runs again on the next call.
    fun getUserPlantTypeSuggestion(userId: String): GPlantTypeSuggestion? {
        if (userPlantTypeSuggestion == null) {
            val plant = firstPlant
            if (userMadeSuggestions && plant != null) {
                val suggestion = plant.getUserPlantTypeSuggestion(userId)
                if (suggestion != null) {
                    userPlantTypeSuggestion = suggestion.shallowCopyPlantTypeSuggestion()
                }
            }
        }
        return userPlantTypeSuggestion
    }

    override fun hashCode(): Int {
        var result = id
        // A null userId counts as 0 in the hash.
        result = 31 * result + (userId ?: 0)
        result = 31 * result + (growerUsername?.hashCode() ?: 0)
        return result
    }

    fun isUserPlantCard(userId: Int): Boolean {
        // A card with a null userId never belongs to any user.
        return this.userId?.equals(userId) ?: false
    }

    /**
     * Removes the suggestion with the same id from the first plant's suggestions.
     * @return The index the suggestion had, or -1 if it wasn't found
     */
    fun removeSuggestionFromPlantType(userPlantTypeSuggestion: GPlantTypeSuggestion): Int {
        // The cast works on the first plant's own list, so removal changes that plant in place.
        // Without a plant, the cast applies to a new empty list and -1 comes back.
        val suggestions = plantTypeSuggestions as MutableList<GPlantTypeSuggestion>
        val suggestion = suggestions.firstOrNull { it.id == userPlantTypeSuggestion.id }
        // When no id matches, suggestion is null and indexOf returns -1, as long as the list holds
        // no null entries.
        val index = suggestions.indexOf(suggestion)
        if (suggestions.contains(suggestion))
            suggestions.remove(suggestion)
        return index
    }

    fun setPlantType(plantType: PlantType) {
        firstPlant?.plantType = plantType
        // Clearing the flag makes plantStatus fall back to the first plant's own status.
        needsIdentification = false
    }

    fun setUserPlantTypeSuggestion(userPlantTypeSuggestion: GPlantTypeSuggestion?) {
        this.userPlantTypeSuggestion = userPlantTypeSuggestion
        // Passing null clears the flag, so getUserPlantTypeSuggestion skips the lookup until the
        // flag is set again.
        this.userMadeSuggestions = this.userPlantTypeSuggestion != null
    }

    /**
     * @return The first plant's userSuggestions(), or false if there is no plant
     */
    fun shouldDisplaySuggestions(): Boolean {
        return firstPlant?.userSuggestions() ?: false
    }

    // copyWithNewId passes the same comments and plants list objects to the new card. Local fields
    // such as project and detailSourceId keep their defaults in both builders.
    companion object {
        /**
         * Copy of the pc with a new id.
         *
         * @param id The new id of the pc
         * @param pc The plant card to be copied using the new id
         * @return New plant card with the new id; the other constructor values are copied, except the shareable url.
         */
        @JvmStatic
        fun copyWithNewId(id: Int, pc: PlantCard): PlantCard =
                PlantCard(id, pc.userId, pc.growerUsername, pc.imageUrl, pc.originalImage, pc.growerProfilePhotoUrl, pc.currentUserRating, pc.leaveItRatings, pc.loveItRatings,
                        pc.comments, pc.plants, pc.location, pc.plantingLocation, pc.ratedFeed, pc.needsIdentification, pc.userMadeSuggestions, pc.timeAgo,
                        pc.city, pc.state, pc.numberOfComments, pc.userType)

        /**
         * Returns a new PlantCard with just the given id
         */
        @JvmStatic
        fun fromPhotoId(id: Int): PlantCard = PlantCard(id)
    }
}
