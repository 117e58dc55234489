package com.teltatra.novel.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class OnDestroyObserver(
    private val action: () -> Unit
) : LifecycleObserver {

    /**
     * Runs the action on destroy. It never removes itself.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        action()
    }
}
