/*
 * Pauses the recent-reading controller whenever the observed lifecycle reaches its pause event.
 */
package com.teltatra.novel.home.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import xc.NovelRecentController

class NovelRecentStopObserver(private val controller: NovelRecentController) : LifecycleObserver {

    /**
     * Bound to ON_PAUSE, so pause() runs before the page is stopped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        controller.pause()
    }
}
