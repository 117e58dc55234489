/*
 * Calls LazyLoadMenuAction.load with the held menu action each time the observed lifecycle
 * resumes.
 */
package com.teltatra.novel.content.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LazyLoadMenuActionObserver(
    private val menuAction: LazyLoadMenuAction?
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The action may be null and is passed to load as it is.
        LazyLoadMenuAction.load(menuAction)
    }
}
