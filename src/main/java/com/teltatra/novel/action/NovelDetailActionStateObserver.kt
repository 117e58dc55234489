/*
 * Logs each lifecycle event of the owner at debug level under the NovelDetailAction tag, with no
 * other effect.
 */
package com.teltatra.novel.action

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class NovelDetailActionStateObserver : LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        Log.d("NovelDetailAction", "onStateChanged " + event.name)
    }

}
