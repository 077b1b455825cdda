package com.gallator.growit

import kotlin.coroutines.CoroutineContext

/**
 * The coroutine context the repositories launch their network calls in.
 */
class CoroutineDispatchers(val backgroundPool: CoroutineContext)
