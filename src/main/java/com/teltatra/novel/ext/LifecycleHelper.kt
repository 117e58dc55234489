/*
 * Registers lifecycle observers. doOnDestroy wraps an action in an observer that runs it when the
 * lifecycle reaches onDestroy, and LifecycleHelper gives Java callers a static way to add any
 * observer.
 */
package com.teltatra.novel.ext

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/** Runs the action once when the lifecycle is destroyed. */
fun Lifecycle.doOnDestroy(action: () -> Unit) {
    addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = action()
    })
}

object LifecycleHelper {
    @JvmStatic
    fun addObserver(lifecycle: Lifecycle, observer: DefaultLifecycleObserver) {
        lifecycle.addObserver(observer)
    }
}
