/*
 * Destroys the owner's ad view when the observed lifecycle reaches ON_DESTROY and ignores every
 * other event.
 */
package com.teltatra.novel.content.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class ContentToolAdViewDestroyObserver(private val owner: ContentToolAdView) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            owner.adView.destroy()
        }
    }
}
