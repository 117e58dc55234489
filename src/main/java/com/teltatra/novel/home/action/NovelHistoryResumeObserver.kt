/*
 * Reloads the history page on every lifecycle resume, unless the controller's skipResume flag asks
 * to skip that one resume.
 */
package com.teltatra.novel.home.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class NovelHistoryResumeObserver(private val controller: NovelHistoryController) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (controller.skipResume) {
            // Clearing the flag makes the skip one-shot, so the next resume reloads again.
            controller.skipResume = false
            return
        }

        controller.page.reloadHistory()
    }
}
