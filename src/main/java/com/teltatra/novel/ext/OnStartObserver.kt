package com.teltatra.novel.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class OnStartObserver() : LifecycleObserver {
    private lateinit var action: () -> Unit

    /**
     * Runs the action on every start. Reading action throws if it is still unset.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        action()
    }
}
