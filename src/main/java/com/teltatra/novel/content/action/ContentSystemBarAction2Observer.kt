/*
 * Hides and restores the system bars as the owner pauses and resumes. All calls pass null as the
 * target. On pause the bars are restored and a reapply flag is set. On resume, if the flag is set,
 * the status bar style is taken again from the view model's light-status-bar value.
 */
package com.teltatra.novel.content.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import pe.SystemBarController

class ContentSystemBarAction2Observer() : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (!SystemBarController.needReapply(null)) {
            return
        }
        val viewModel = SystemBarController.getViewModel(null)
        // A null LiveData value counts as false, the same as a non-light status bar.
        SystemBarController.applyStatusBarStyle(null, viewModel.getLightStatusBarData().value == true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        SystemBarController.restoreSystemBars(null)
        SystemBarController.setNeedReapply(null, true)
    }
}
