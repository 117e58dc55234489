/*
 * Ties the action's account listener to its lifecycle: on ON_DESTROY it removes the action from
 * the account service, and does nothing when that service is unavailable.
 */
package com.teltatra.novel.me.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import b9.ServiceManager
import com.teltatra.account.IAccountService

class MeActionObserver internal constructor(private val action: MeAction) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        val service = ServiceManager.getService(IAccountService::class.java)
        service?.removeAccountListener(action)
    }
}
