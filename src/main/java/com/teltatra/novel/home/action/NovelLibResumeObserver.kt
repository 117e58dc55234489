/*
 * Reloads the library page on every lifecycle resume, unless the controller's skipResume flag asks
 * to skip that one resume.
 */
package com.teltatra.novel.home.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class NovelLibResumeObserver(private val controller: NovelLibController) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (controller.skipResume) {
            // Clearing the flag makes the skip one-shot, so the next resume reloads again.
            controller.skipResume = false
            return
        }

        controller.page.reloadLibrary()
    }
}
