/*
 * Wires an offline card to a settings shortcut and a retry action, choosing between them by the
 * clicked view's tag. The constructor registers this object as a lifecycle observer, click
 * listener and card listener, so constructing it is enough to activate it. Each action reports a
 * stat event unless disableStat was called first. A stored popup is dismissed when the page
 * lifecycle is destroyed.
 */
package com.teltatra.novel.explore.action

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import cn.OfflineCard
import com.teltatra.framework.page.PageContext
import iq.NetworkUtils
import pl.StatService
import ql.NovelTips
import sg.OfflinePopup
import uh.DensityUtils

class OfflineStrategy(card: OfflineCard, pageContext: PageContext, private val onRetry: () -> Unit) :
    View.OnClickListener,
    LifecycleObserver {

    private val statService = pageContext.getService(StatService::class.java)

    private var statEnabled = true
    private var popup: OfflinePopup? = null

    init {
        pageContext.lifecycle.addObserver(this)
        card.clickView.setOnClickListener(this)
        card.bindListener(RequestParams(this))
    }

    fun disableStat() {
        statEnabled = false
    }

    /**
     * Tags are compared with Int values, so a tag of any other type, such as the string "1",
     * matches neither branch and the click is ignored.
     */
    override fun onClick(view: View) {
        // tag 2 opens the system settings, tag 1 retries
        if (view.tag == 2) {
            view.context.startActivity(
                Intent(Settings.ACTION_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            if (statEnabled) statService.reportEvent("nvl_0057")
        } else if (view.tag == 1) {
            // Without a connection, the retry shows a toast and returns without reporting or
            // calling onRetry.
            if (!NetworkUtils.isConnected(true)) {
                DensityUtils.showToast(NovelTips.noNetworkTip)
                return
            }
            if (statEnabled) statService.reportEvent("nvl_0058")
            onRetry()
        }
    }

    fun getPopup(): OfflinePopup? {
        return popup
    }

    fun setPopup(popup: OfflinePopup?) {
        this.popup = popup
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Only dismisses the popup. The reference stays stored.
        popup?.dismiss()
    }
}
