/*
 * Ties a ContentMenuAction to a lifecycle: on ON_DESTROY it removes the action's settingsListener
 * from NovelSettings, and it ignores every other event.
 */
package com.teltatra.novel.content.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import settings.NovelSettings

/**
 * Removal only happens if this observer has been added to the owner's lifecycle.
 */
class ContentMenuActionObserver(private val action: ContentMenuAction) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                NovelSettings.removeListener(action.settingsListener)
            }
            else -> {
                /* NOP */
            }
        }
    }
}
