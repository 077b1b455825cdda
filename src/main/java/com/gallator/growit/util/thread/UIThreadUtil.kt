package com.gallator.growit.util.thread

import android.os.Handler
import android.os.Looper

object UIThreadUtil {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Runs [runnable] at once when called on the main thread, otherwise posts it there.
     */
    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }
}
