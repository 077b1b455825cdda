package com.gallator.growit

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The coroutine contexts the repositories launch their work in. Network and database calls go to
 * [backgroundPool].
 */
class CoroutineDispatchers(val backgroundPool: CoroutineContext = Dispatchers.IO)
