/*
 * Ties ad click-back tracking to a Lifecycle. bindAd starts tracking through the parent and
 * registers this observer. Pause and stop mark the user as having left, and resume calls
 * reportBack. release unregisters the observer and drops the reference, so later lifecycle events
 * are not delivered.
 */
package com.teltatra.ads.analytics

import adinfo.AdInfo

import adload.AdEventListener

import adreport.AdClickBackReporter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LifecycleAdClickBackReporter : AdClickBackReporter(), LifecycleObserver {
    private var lifecycle: Lifecycle? = null

    override fun release() {
        super.release()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    fun bindAd(info: AdInfo, callback: AdEventListener?, lifecycle: Lifecycle?) {
        super.startTracking(info, callback)
        this.lifecycle = lifecycle
        // With a null lifecycle no observer is added, and only the parent's tracking runs.
        lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onLifecyclePause() {
        hasLeft = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        reportBack()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onLifecycleStop() {
        hasLeft = true
    }
}
