/*
 * Runs the action on the first ON_START, then unregisters from the given lifecycle so later starts
 * do nothing. If the action throws, removal is skipped.
 */
package com.teltatra.novel.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class OnStartOnceObserver(
    private val action: () -> Unit,
    private val lifecycle: Lifecycle
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        action()
        lifecycle.removeObserver(this)
    }
}
