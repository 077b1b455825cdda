/*
 * Turns each PagingRequestHelper status report into a NetworkState value on a LiveData that
 * observers can watch.
 */
package com.gallator.growit.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

fun PagingRequestHelper.createStatusLiveData(): LiveData<NetworkState> {
    val liveData = MutableLiveData<NetworkState>()
    addListener { report ->
        when {
            // Running is checked first, so while any request runs, errors stay hidden; postValue
            // lets listeners fire from any thread.
            report.hasRunning() -> liveData.postValue(NetworkState.LOADING)
            report.hasError() -> liveData.postValue(
                NetworkState.error(getErrorMessage(report))
            )
            else -> liveData.postValue(NetworkState.LOADED)
        }
    }
    return liveData
}

private fun getErrorMessage(report: PagingRequestHelper.StatusReport): String? {
    // Returns the first non-null error message in RequestType declaration order, or null when no
    // error carries a message.
    return PagingRequestHelper.RequestType.values().mapNotNull {
        report.getErrorFor(it)?.message
    }.firstOrNull()
}
