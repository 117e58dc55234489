/*
 * On every resume of the observed lifecycle, maps the owner's cached response data to a detail
 * model and passes it to the owner's presenter. A null response or null data skips the update.
 */
package com.teltatra.novel.details.action

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import uh.DetailMapper

class NovelDetailActionObserver(
    private val owner: NovelDetailAction
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        owner.response?.data?.apply {
            owner.presenter.setDetail(DetailMapper.toDetailModel(this))
        }
    }
}
