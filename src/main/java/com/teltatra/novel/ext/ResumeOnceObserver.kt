/*
 * Runs the action once on resume, then removes itself. This works only if the lifecycle passed in
 * is the one it was added to.
 */
package com.teltatra.novel.ext

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ResumeOnceObserver(
    private val action: () -> Unit,
    private val lifecycle: Lifecycle
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        action()
        lifecycle.removeObserver(this)
    }
}
