/*
 * Keeps one ContentSystemBarAction's system bars in step with the lifecycle. On pause it restores
 * the status and navigation bars and marks the action for reapply. On resume, only when marked, it
 * reapplies the bars and then the status bar style.
 */
package com.teltatra.novel.content.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

internal class ContentSystemBarActionObserver(private val mAction: ContentSystemBarAction) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!ContentSystemBarAction.needReapply(mAction)) {
            return
        }
        ContentSystemBarAction.applySystemBars(mAction)
        // A null LiveData value is treated as false.
        val isLightStatusBar =
            ContentSystemBarAction.getViewModel(mAction).getLightStatusBarData().value == true
        ContentSystemBarAction.applyStatusBarStyle(mAction, isLightStatusBar)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        ContentSystemBarAction.restoreStatusBar(mAction)
        ContentSystemBarAction.restoreNavigationBar(mAction)
        ContentSystemBarAction.setNeedReapply(mAction, true)
    }
}
