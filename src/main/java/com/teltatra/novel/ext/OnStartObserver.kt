/*
 * Wraps a callback as a lifecycle observer bound to ON_START. Unlike OnStartOnceObserver, it never
 * unregisters itself.
 */
package com.teltatra.novel.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class OnStartObserver(private val action: () -> Unit) : LifecycleObserver {

    /**
     * Runs the action on every start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        action()
    }
}
