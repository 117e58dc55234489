package com.teltatra.novel.home.action

import android.view.View

/** The offline card leaving the window cancels the strategy's task. */
class OfflineStrategyCallback(private val strategy: OfflineStrategy) : View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(view: View) {}

    override fun onViewDetachedFromWindow(view: View) {
        // With no task there is nothing to cancel, and attaching again does not restart it.
        strategy.task?.cancel()
    }
}
