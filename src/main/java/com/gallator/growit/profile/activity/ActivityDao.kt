/*
 * Room queries on the cached activities table, each limited to one value of the filter column.
 * Inserting an activity whose id is already stored replaces that row. The paged query orders rows
 * by indexInResponse, so they show in the order they were received.
 */
package com.gallator.growit.profile.activity

import androidx.paging.DataSource
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * The cached activity feeds, one list per [Activity.filter].
 */
@Dao
interface ActivityDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(activities: List<Activity>)

    @Query("DELETE FROM activities WHERE filter = :filter")
    fun deleteByFilter(filter: String)

    @Query("DELETE FROM activities")
    fun deleteAll()

    @Query("SELECT * FROM activities WHERE filter = :filter ORDER BY indexInResponse ASC")
    fun activitiesByFilter(filter: String): DataSource.Factory<Int, Activity>

    /**
     * Highest index stored for the filter; ActivityFeedFragment adds one to it to get where the
     * next page starts.
     */
    @Query("SELECT MAX(indexInResponse) FROM activities WHERE filter = :filter")
    fun getNextIndexForFilter(filter: String): Int
}
