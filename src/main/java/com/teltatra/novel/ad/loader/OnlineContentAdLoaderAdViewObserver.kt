/*
 * Calls destroy on the wrapped Destroyable when the observed lifecycle reaches ON_DESTROY, tying
 * ad view cleanup to its owner's lifetime.
 */
package com.teltatra.novel.ad.loader

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import adview.Destroyable

class OnlineContentAdLoaderAdViewObserver(private val destroyable: Destroyable) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_DESTROY) {
            destroyable.destroy()
        }
    }
}
