package com.gallator.growit.profile.activity

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * One entry of the activity feed, as the server sends it and as it is cached in the
 * `activities` table. [indexInResponse] and [filter] are not part of the server's entry: they
 * record where, and in which feed, the entry was received.
 */
@Entity(tableName = "activities")
data class Activity(
    @PrimaryKey @SerializedName("id") val id: Int,
    @SerializedName("subject_id") val subjectId: Int,
    @SerializedName("reference_id") val referenceId: Int,
    @SerializedName("subject_type") val subjectType: SubjectType?,
    @SerializedName("reference_type") val referenceType: ReferenceType?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("user_type") val userType: String?,
    @SerializedName("time_ago") val timeAgo: String?,
    @SerializedName("round_image") val roundImage: Boolean,
    @SerializedName("update_id") val updateId: Int?,
    val indexInResponse: Int,
    val filter: String?
) {

    enum class SubjectType {
        @SerializedName("User") USER,
        @SerializedName("Photo") PHOTO,
        @SerializedName("VideoCard") VIDEO_CARD,
        @SerializedName("Project") PROJECT,
        @SerializedName("Update") UPDATE,
        @SerializedName("Question") QUESTION,
        @SerializedName("Answer") ANSWER,
        @SerializedName("Comment") COMMENT
    }

    enum class ReferenceType {
        @SerializedName("User") USER,
        @SerializedName("Photo") PHOTO,
        @SerializedName("VideoCard") VIDEO_CARD,
        @SerializedName("Project") PROJECT,
        @SerializedName("Update") UPDATE,
        @SerializedName("Question") QUESTION,
        @SerializedName("Answer") ANSWER,
        @SerializedName("Comment") COMMENT
    }

    /**
     * The description with each user mention, written {{@name:id}} as in comments, shown as
     * "@name" in [highlightColor].
     */
    fun descriptionAsSpannable(highlightColor: Int): Spannable {
        val text = description ?: ""
        val builder = SpannableStringBuilder()
        var end = 0
        for (match in MENTION.findAll(text)) {
            builder.append(text, end, match.range.first)
            val start = builder.length
            builder.append("@").append(match.groupValues[1].substringBefore(":"))
            builder.setSpan(ForegroundColorSpan(highlightColor), start, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            end = match.range.last + 1
        }
        builder.append(text, end, text.length)
        return builder
    }

    private companion object {
        val MENTION = Regex("\\{\\{@(.+?)\\}\\}")
    }
}
