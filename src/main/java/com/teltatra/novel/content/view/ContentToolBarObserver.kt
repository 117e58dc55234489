/*
 * Releases the given ContentToolBar when its lifecycle owner reaches ON_DESTROY; all other
 * lifecycle events are ignored.
 */
package com.teltatra.novel.content.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Add this to the owner's lifecycle so release runs when the owner is destroyed.
 */
class ContentToolBarObserver(private val toolBar: ContentToolBar) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                toolBar.release()
            }
            else -> {
                /* NOP */
            }
        }
    }
}
