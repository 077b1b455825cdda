/*
 * Builds and clears a Room database whose only entity is Activity, stored through
 * ActivityConverters and reached through the activities() DAO. buildDatabase opens the "growit.db"
 * file, and clearDatabase empties its activity table on a background coroutine.
 */
package com.gallator.growit.repository

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.gallator.growit.profile.activity.Activity
import com.gallator.growit.profile.activity.ActivityConverters
import com.gallator.growit.profile.activity.ActivityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun buildDatabase(context: Context): GrowItDatabase {
    val builder = Room.databaseBuilder(
        context,
        GrowItDatabase::class.java,
        "growit.db"
    )
    // If the schema version changes with no migration, Room drops and recreates the tables, so
    // cached activities are lost rather than the open failing.
    builder.fallbackToDestructiveMigration()
    return builder.build()
}

fun clearDatabase(
    database: GrowItDatabase
): Job = GlobalScope.launch(Dispatchers.Default) {
    database.activities().deleteAll()
}

/**
 * The app's local database: the cached activity feeds. Room builds GrowItDatabase_Impl from it.
 */
@Database(entities = [Activity::class], version = 1, exportSchema = false)
@TypeConverters(ActivityConverters::class)
abstract class GrowItDatabase : RoomDatabase() {
    abstract fun activities(): ActivityDao
}
