/*
 * On ON_DESTROY, removes the menu action's settings listener from NovelSettings. The listener then
 * gets no further settings changes after the page is destroyed. Other lifecycle events do nothing.
 */
package com.teltatra.novel.content.action.menu

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cm.NovelSettings

class ContentMenuActionLifecycleObserver(private val action: ContentMenuAction) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event === Lifecycle.Event.ON_DESTROY) {
            NovelSettings.removeListener(ContentMenuAction.getSettingsListener(action))
        }
    }
}
