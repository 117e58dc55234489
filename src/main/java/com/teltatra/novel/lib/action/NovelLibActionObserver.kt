/*
 * On ON_RESUME, refreshes the library action's presenter unless the action asks to skip. A skip is
 * one-shot, because the flag is reset to false before returning.
 */
package com.teltatra.novel.lib.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class NovelLibActionObserver internal constructor(
    private val action: NovelLibAction
) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (action.shouldSkipResume()) {
            action.setSkipResume(
                value = false
            )
            return
        }
        action.presenter.refresh()
    }
}
