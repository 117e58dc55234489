/*
 * Lifecycle observer that runs the given action on every ON_RESUME. It stays registered until
 * removed elsewhere.
 */
package com.teltatra.novel.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class OnResumeObserver(
    private val action: () -> Unit
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        action()
    }
}
