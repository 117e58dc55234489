/*
 * Receives every lifecycle event of its owner but reacts only to ON_RESUME, refreshing the
 * action's bar each time, with no skip flag.
 */
package com.teltatra.novel.lib.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class NovelLibBarActionObserver internal constructor(
    private val action: NovelLibBarAction
) : LifecycleEventObserver {
    override fun onStateChanged(
        owner: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_RESUME) {
            action.bar.refresh()
        }
    }
}
