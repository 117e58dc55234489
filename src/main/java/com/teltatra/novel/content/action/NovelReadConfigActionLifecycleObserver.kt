/*
 * On ON_DESTROY, unregisters the action's settings listener from NovelSettings. The action's
 * callback then stops getting settings changes once its page is destroyed. All other events are
 * ignored.
 */
package com.teltatra.novel.content.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cm.NovelSettings

class NovelReadConfigActionLifecycleObserver(private val action: NovelReadConfigAction) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_DESTROY) {
            NovelSettings.removeListener(NovelReadConfigAction.getSettingsListener(action))
        }
    }
}
