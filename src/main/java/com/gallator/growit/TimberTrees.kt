package com.gallator.growit

import timber.log.Timber

/**
 * An operation on [T] that returns a tree for it, tagged with [T]'s name.
 */
inline fun <reified T : Any> T.tagTimberWithClassName(): Timber.Tree =
    Timber.tag(this::class.java.simpleName)
