/*
 * Handles clicks on a card's action view, choosing the path by the clicked view's tag: tag 2 opens
 * system settings, and tag 1 hands the holder's book and chapters to onConfirm when the network is
 * up. Construction alone wires everything, registering this object as lifecycle observer and click
 * listener and giving the holder a callback that wraps it. Stats events are reported on both paths
 * until disableTracking is called.
 */
package com.teltatra.novel.home.action

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import network.NetworkUtils
import com.teltatra.framework.page.PageContext
import fc.TaskHandle
import oe.CardHolder
import stats.StatsReporter
import uh.DensityUtils
import model.Chapter
import yk.AccountEvent as Book
import rd.Strings

class OfflineStrategy(
    private val holder: CardHolder,
    pageContext: PageContext,
    private val onConfirm: (Book, List<Chapter>) -> Unit
) : View.OnClickListener, LifecycleObserver {

    /**
     * Set from outside; it is cancelled when the page is destroyed.
     */
    var task: TaskHandle? = null
    private val statsReporter = pageContext.obtain(StatsReporter::class.java)

    private var trackingEnabled = true

    init {
        pageContext.lifecycle.addObserver(this)
        holder.actionView().setOnClickListener(this)
        holder.setCallback(OfflineStrategyCallback(this))
    }

    fun disableTracking() {
        trackingEnabled = false
    }

    override fun onClick(view: View) {
        // A tag other than 1 or 2 makes the click do nothing.
        if (view.tag == 2) {
            view.context
                .startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            if (trackingEnabled) {
                statsReporter.reportEvent("nvl_0057")
            }
        } else if (view.tag == 1) {
            // 网络不可用
            if (!NetworkUtils.isNetworkAvailable(true)) {
                DensityUtils.showToast(DensityUtils.getString(Strings.network_unavailable))
                // Returning here means no stats event is sent and onConfirm is not called.
                return
            }

            if (trackingEnabled) {
                statsReporter.reportEvent("nvl_0058")
            }

            onConfirm(holder.getBook(), holder.getChapters())
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        task?.cancel()
    }
}
