/*
 * Refreshes the history action's presenter on each ON_RESUME. The exception is a pending skip flag
 * on the action, which consumes one resume: the flag is cleared and that refresh is dropped.
 */
package com.teltatra.novel.lib.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class NovelHistoryActionObserver internal constructor(
    private val action: NovelHistoryAction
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
