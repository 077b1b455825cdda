package com.gallator.growit.repository

import android.content.Context
import androidx.room.Room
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
    // Without a migration for a schema version change, Room drops and recreates every table, so
    // stored rows are lost.
    builder.fallbackToDestructiveMigration()
    return builder.build()
}

fun clearDatabase(
    database: GrowItDatabase
): Job = GlobalScope.launch(Dispatchers.Default) {
    database.activities().deleteAll()
}
