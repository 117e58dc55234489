/*
 * Removes one AccountAction from AccountManager's listeners when the observed lifecycle reaches
 * ON_DESTROY. It only acts after it has been added to a lifecycle.
 */
package com.teltatra.novel.account.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import xc.AccountManager

/**
 * Account Action 生命周期观察者
 *
 * 在生命周期销毁时移除账户动作监听器
 */
class AccountActionObserver(private val action: AccountAction) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        AccountManager.instance.removeListener(action)
    }
}
