/*
 * Stops the recent-novel presenter whenever the observed lifecycle pauses. Although the method is
 * named onStop, it is bound to ON_PAUSE.
 */
package com.teltatra.novel.explore.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import ph.RecentNovelPresenter

class NovelRecentActionShowObserver(
    private val presenter: RecentNovelPresenter
) : LifecycleObserver {


    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onStop() {
        presenter.stop()
    }
}
