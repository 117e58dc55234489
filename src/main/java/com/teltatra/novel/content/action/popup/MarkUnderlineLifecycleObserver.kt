package com.teltatra.novel.content.action.popup

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import p10.EventBus

/** The action stops hearing deleted notes when its page is destroyed. */
class MarkUnderlineLifecycleObserver(private val action: MarkUnderlineAction) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // The event name must match the one the action registered under. Otherwise the action
        // keeps receiving events after its page is destroyed.
        EventBus.getDefault().unregister("event_delete_notes", action)
    }
}
