/*
 * Runs the service's profile and follow calls off the main thread. Each fetch starts a GlobalScope
 * coroutine on the background pool, calls execute() there, and posts the user into a LiveData that
 * is returned at once. Follow and unfollow start their call and return nothing. An IOException is
 * logged and swallowed, so a failed fetch leaves its LiveData without a value.
 */
package com.gallator.growit.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.gallator.growit.CoroutineDispatchers
import com.gallator.growit.service.GrowItService
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

class UserRepository(
        val service: GrowItService,
        val dispatchers: CoroutineDispatchers
) {
    fun fetchUser(userId: Int): LiveData<User?> {
        // This is returned before the request finishes, so observers get a value only once
        // postValue runs.
        val liveData = MutableLiveData<User?>()
        GlobalScope.launch(dispatchers.backgroundPool) {
            try {
                val request = service.profile(userId)
                val response = request.execute()
                // postValue suits this background thread; a null response or body posts null.
                liveData.postValue(response?.body()?.user)
            } catch (e: IOException) {
                Timber.e(e, "Error fetching user by id=%s", userId)
            }
        }
        return liveData
    }

    fun fetchUserByUsername(username: String): LiveData<User?> {
        val liveData = MutableLiveData<User?>()
        GlobalScope.launch(dispatchers.backgroundPool) {
            try {
                val request = service.profileByUsername(username)
                val response = request.execute()
                liveData.postValue(response?.body()?.user)
            } catch (e: IOException) {
                Timber.e(e, "Error fetching user by username=%s", username)
            }
        }
        return liveData
    }

    fun followUser(userId: Int) {
        GlobalScope.launch(dispatchers.backgroundPool) {
            try {
                // The response is dropped, so only an IOException reaches the log.
                service.followUser(userId).execute()
            } catch (e: IOException) {
                Timber.e(e, "Error following user id=%s", userId)
            }
        }
    }

    fun unfollowUser(userId: Int) {
        GlobalScope.launch(dispatchers.backgroundPool) {
            try {
                service.unfollowUser(userId).execute()
            } catch (e: IOException) {
                Timber.e(e, "Error unfollowing user id=%s", userId)
            }
        }
    }
}
