/*
 * Ties an ad view controller to a lifecycle owner and destroys the controller once the owner
 * reaches ON_DESTROY.
 */
package com.teltatra.novel.ad

import adview.AdViewController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class AdViewLifecycleObserver(private val adView: AdViewController) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other lifecycle event is ignored.
        when (event) {
            Lifecycle.Event.ON_DESTROY -> {
                adView.destroy()
            }
            else -> {
            }
        }
    }
}
