/*
 * Runs fn once on the caller's thread when wait is not positive, or else repeatedly on a coroutine
 * in context, and start first cancels any earlier loop.
 */
package com.gallator.growit.util

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Repeat(
    private val wait: Long = 0,
    private val fn: () -> Unit,
    private val context: CoroutineContext = Dispatchers.IO
) {
    var job: Job? = null

    fun start() {
        job?.cancel()

        if(wait > 0) {
            // Invokes fn every `wait` milliseconds until cancelled
            job = CoroutineScope(context).launch {
                while (true) {
                    // The delay comes before fn, so the first call waits one full period, and a
                    // cancelled loop stops here.
                    delay(wait)
                    fn()
                }
            }
        } else {
            fn()
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }
}
