/*
 * Room type converters that store Activity's ReferenceType and SubjectType enums as their constant
 * names and read them back by name.
 */
package com.gallator.growit.profile.activity

import androidx.room.TypeConverter

class ActivityConverters {

    @TypeConverter
    fun toString(referenceType: Activity.ReferenceType?): String? =
        referenceType?.name

    @TypeConverter
    fun toReferenceType(referenceTypeName: String?): Activity.ReferenceType? =
        Activity.ReferenceType.values().find { it.name == referenceTypeName }

    @TypeConverter
    fun toString(subjectType: Activity.SubjectType?): String? =
        subjectType?.name

    @TypeConverter
    fun toSubjectType(subjectTypeName: String?): Activity.SubjectType? =
        Activity.SubjectType.values().find { it.name == subjectTypeName }
}
