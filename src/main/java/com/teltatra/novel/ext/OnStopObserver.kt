package com.teltatra.novel.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class OnStopObserver(
    private val action: () -> Unit
) : LifecycleObserver {

    /**
     * Runs the action on every stop, and stays registered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        action()
    }
}
