package com.teltatra.novel.home.action

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import bi.NetworkUtils
import com.teltatra.framework.page.PageContext
import fc.TaskHandle
import oe.CardHolder
import qd.StatsReporter
import qg.DisplayUtils
import rd.Strings

class OfflineStrategy(
    holder: CardHolder,
    pageContext: PageContext,
    private val onConfirm: () -> Unit
) : View.OnClickListener, LifecycleObserver {

    var task: TaskHandle? = null
    private val statsReporter = pageContext.obtain(StatsReporter::class.java)

    private var trackingEnabled = true

    init {
        pageContext.lifecycle.a(this)
        holder.actionView().setOnClickListener(this)
        holder.setCallback(OfflineStrategyCallback(this))
    }

    fun disableTracking() {
        trackingEnabled = false
    }

    override fun onClick(view: View) {
        // Tag 2 opens system settings; tag 1 confirms, but only while the network is reachable.
        if (view.tag == 2) {
            view.context
                .startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            if (trackingEnabled) {
                statsReporter.report("nvl_0057")
            }
        } else if (view.tag == 1) {
            // 网络不可用
            if (!NetworkUtils.isNetworkAvailable(true)) {
                DisplayUtils.showToast(Strings.network_unavailable)
                // Returning here skips both the stats event and onConfirm when offline.
                return
            }

            if (trackingEnabled) {
                statsReporter.report("nvl_0058")
            }

            onConfirm()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Cancels whatever task the owner stored; a null task means nothing to cancel.
        task?.cancel()
    }
}
