/*
 * Hosts one ad view for an ad slot. It binds the ad the slot already holds, or one obtained from
 * AdManager, then watches the view's on-screen visibility to report impressions and swap in
 * replacement ads. setSlot, attaching and window visibility start tracking, which posts a delayed
 * visibility check; updateAdState evaluates the slot's state. That evaluation binds a slot once it
 * is exposed, drives click- or impression-based replacement for a loaded ad, or waits for an
 * unloaded ad's view to sit still. fetchAndBind and the cache paths obtain ads, and bindAd moves
 * listeners and the child view to the new ad. Ads no longer shown are handed back to AdManager and
 * marked in a weak set, or destroyed in releaseUnusedAds.
 */
package com.teltatra.ads.adx.natived

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

import a6.AdSizeUtils

import com.teltatra.ads.analytics.LifecycleAdClickBackReporter
import com.teltatra.kibo.widget.KBFrameLayout

import d5.ImpressionTracker

import f4.AdPosition

import h4.AdLoadCallback

import iq.ScheduledTask
import iq.TaskScheduler

import java.util.HashSet
import java.util.WeakHashMap

import kotlin.math.max

import l4.Ad

import n6.AdStateListener

import p5.AdResult

import q5.AdCacheRegistry
import q5.AdThreads
import q5.DimenUtils
import q5.ScrollVisibilityTracker

import u5.LoadRequest

import ua.SkinManager

import v3.ViewAd

import v4.DebugSettings
import v4.PreloadPolicy

import x3.AdManager
import x3.AdSlot
import x3.AdSlotCallback
import x3.AdStyle
import x3.ExposureChecker
import x3.NativeAd
import x3.NativeAdHost
import x3.NativeAdLayout

/**
 * A FrameLayout that wraps a native ad view and handles its impression tracking,
 * visibility checks and ad replacement.
 */
@SuppressLint("ViewConstructor")
open class NativeAdViewWrapper(
    context: Context,
    private val adManager: AdManager,
) : KBFrameLayout(context), NativeAdHost, AdLoadCallback, AdStateListener,
    LifecycleObserver {

    companion object {
        /**
         * Shared by all wrappers and used as a weak set of ads handed back to AdManager.
         * releaseUnusedAds never destroys a marked ad, and bindAd unmarks an ad when it is bound
         * again. Entries disappear once an ad is no longer strongly reachable.
         */
        private val retainedAds = WeakHashMap<Ad, String>()

        private fun destroyAd(ad: Ad) {
            ad.destroy()
        }

        /**
         * Destroys each ad in the set except the one passed in; with a null ad every entry is
         * destroyed. releaseUnusedAds runs it on the io executor.
         */
        private fun destroyOtherAds(set: HashSet<NativeAd>, ad: Ad?) {
            for (item in set) {
                if (item != ad) {
                    item.destroy()
                }
            }
        }
    }

    /**
     * With null, shouldTrackImpression skips its lifecycle check, but handleImpression refuses to
     * act.
     */
    private var lifecycleOwner: Lifecycle? = null
    private var anchorView: View? = null
    /**
     * Set on the first layout pass and never cleared, so impressions are not tracked before the
     * view has been laid out once.
     */
    private var laidOut: Boolean = false
    private var slot: AdSlot? = null
    private var adView: View? = null
    /**
     * Ad whose listeners are currently attached; only bindAd and destroy change it.
     */
    private var currentAd: Ad? = null
    private var listener: AdSlotCallback? = null
    /**
     * Retry registered with TaskScheduler by scheduleRetry. While it is non-null, no second retry
     * is scheduled until cancelPendingTasks clears it.
     */
    private var pendingTask: ScheduledTask? = null
    private var pendingRunnable: Runnable? = null
    /**
     * Weak sets of the ads bound here, one per ad kind; releaseUnusedAds drains both on destroy.
     */
    private val nativeAds = WeakHashMap<NativeAd, String>()
    private val adViews = WeakHashMap<ViewAd, String>()

    private val checkDelayMs: Long = 1050L
    /**
     * Reused output of getGlobalVisibleRect. The visible percentage and the stationary-position
     * check read whatever the latest call wrote.
     */
    private val visibleRect = Rect()
    private val visibilityTracker = ScrollVisibilityTracker(this, AdScrollCallback(this))
    private val visibilityCallback = VisibilityCheckRunnable(this)
    /**
     * LazyThreadSafetyMode.NONE does no synchronization, so these lazies assume single-threaded
     * use. isInitialized lets cleanup avoid creating them just to tear them down.
     */
    private val lazyAdTracker: Lazy<AdEventListener> =
        lazy(LazyThreadSafetyMode.NONE, AdEventListenerInitializer(this))
    private val clickBackReporter: Lazy<LifecycleAdClickBackReporter> =
        lazy(LazyThreadSafetyMode.NONE, ClickBackReporterInitializer)
    @JvmField
    var clickEnabled: Boolean = true
    /**
     * When false, bindSlot skips reporting the request to AdManager, but listener.onRequest is
     * still called.
     */
    @JvmField
    var reportingEnabled: Boolean = true
    private var locationOnScreen: IntArray = intArrayOf(0, 0)
    /**
     * Built only when debug settings are enabled; otherwise forwardTouchEvent does nothing.
     */
    private val gestureDetector: GestureDetector? = if (!DebugSettings.isEnabled()) {
        null
    } else {
        GestureDetector(
            context,
            AdGestureListener(this, context),
        )
    }

    /**
     * Gives the ad back through recycleAd and marks it in retainedAds, so releaseUnusedAds will
     * not destroy it.
     */
    private fun retainAd(ad: Ad) {
        adManager.recycleAd(ad)
        if (retainedAds[ad] == null) {
            retainedAds[ad] = ""
        }
    }

    /**
     * Does nothing without a slot. Removing before posting keeps at most one check queued, even
     * when attach, visibility change and setSlot each call this.
     */
    private fun startTracking() {
        if (slot == null) {
            return
        }
        visibilityTracker.start()
        AdThreads.main().remove(visibilityCallback)
        AdThreads.main().postDelayed(visibilityCallback, checkDelayMs)
    }

    private fun stopTracking() {
        visibilityTracker.stop()
        AdThreads.main().remove(visibilityCallback)
    }

    private fun unregisterView() {
        adManager.removeLoadListener(this)
    }

    /**
     * Unregisters the scheduled retry and clears the field so scheduleRetry can register a new
     * one.
     */
    private fun cancelPendingTasks() {
        pendingTask?.let { TaskScheduler.remove(it) }
        pendingTask = null
        pendingRunnable?.let { AdThreads.main().remove(it) }
        pendingRunnable = null
    }

    /**
     * A null reason is derived: attached but with a hidden window gives "app_background"; anything
     * else, including detached, gives "slide_away". The event is reported with code 2.
     */
    private fun reportRemoval(slot: AdSlot, reason: String?) {
        var reason = reason
        if (reason == null) {
            reason = if (parent != null && windowVisibility != VISIBLE) {
                "app_background"
            } else {
                "slide_away"
            }
        }
        AdManager.reportEvent(slot.position(), 2, reason)
    }

    /**
     * Moves the tracker and slot listeners from the previous ad to newAd, builds a view for it and
     * makes that view the only child. Returns whether a view resulted. An ad that is neither
     * NativeAd nor ViewAd, or a ViewAd without a content view, yields false and leaves adView
     * null.
     */
    private fun bindAd(newAd: Ad): Boolean {
        var oldLayout: NativeAdLayout? = null
        // Checking isInitialized first avoids creating the tracker only to remove it.
        if (lazyAdTracker.isInitialized()) {
            currentAd?.removeListener(lazyAdTracker.value)
        }
        listener?.let {
            currentAd?.removeListener(it)
        }
        currentAd = newAd
        listener?.let {
            newAd.addListener(it)
        }
        newAd.addListener(lazyAdTracker.value)
        // Debug-only sizing. A positive forced ratio overrides the aspect ratio and recomputes
        // height from media info when present; otherwise the ratio comes from the "ratio" extra,
        // or 0f when it is absent or not a Float.
        if (DebugSettings.isEnabled()) {
            val forcedRatio = DebugSettings.forcedRatio
            if (forcedRatio > 0f) {
                newAd.setAspectRatio(forcedRatio)
                val width = newAd.adWidth()
                val mediaInfo = newAd.mediaInfo()
                val height = if (mediaInfo != null) {
                    AdSizeUtils.heightFor(mediaInfo, newAd.displayWidth())
                } else {
                    newAd.adHeight()
                }
                newAd.setSize(width, height)
            } else {
                val extras = newAd.extras()
                val ratio = extras?.get("ratio") as? Float
                newAd.setAspectRatio(ratio ?: 0f)
            }
        }
        // The ad is bound again, so it no longer counts as handed back.
        retainedAds.remove(newAd)
        val currentView = adView
        // A previous NativeAdLayout is offered to createAdView for reuse; if a different view
        // comes back, the old one is destroyed below.
        if (currentView is NativeAdLayout) {
            oldLayout = currentView
        }
        val cfg = AdStyle()
        listener?.configureStyle(newAd, cfg)
        val newView: View? = when (newAd) {
            is NativeAd -> {
                if (nativeAds[newAd] == null) {
                    nativeAds[newAd] = ""
                }
                newAd.applyStyle(cfg)
                AdManager.createAdView(newAd, context, oldLayout).apply {
                    // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                    this?.layoutParams = LayoutParams(-1, -2)
                }
            }

            is ViewAd -> {
                if (adViews[newAd] == null) {
                    adViews[newAd] = ""
                }
                // A border is drawn only when the style sets a color and the foreground is usable:
                // View.foreground needs API 23, while FrameLayout supports it earlier. An existing
                // GradientDrawable foreground is reused, otherwise a new one is made. Reading and
                // writing the foreground are wrapped in runCatching, so a failure just leaves the
                // border off. The stroke is 0.5dp in pixels but at least 1, so at density 1.0 it
                // is 1px rather than 0.
                newAd.contentView()?.also { view ->
                    if (cfg.borderColor != 0 && (Build.VERSION.SDK_INT >= 23 || view is FrameLayout)) {
                        (runCatching { view.foreground as? GradientDrawable }
                            .getOrNull()
                            ?: GradientDrawable()).apply {
                            this.setStroke(
                                max(
                                    DimenUtils.dp(0.5f).toInt(),
                                    1,
                                ),
                                SkinManager.current().getColor(cfg.borderColor),
                            )
                        }.let { drawable ->
                            runCatching {
                                view.foreground = drawable
                            }
                        }
                    }
                    val params = LayoutParams(-1, -2)
                    params.gravity = Gravity.CENTER
                    view.layoutParams = params
                }
            }

            else -> null
        }
        adView = newView
        if (newView != oldLayout && oldLayout != null) {
            oldLayout.destroy()
            removeView(oldLayout)
        }
        val finalView = adView
        if (finalView != null) {
            // A view still held by another parent must be detached first, because addView throws
            // for a child that already has a parent.
            val parentView = finalView.parent as? ViewGroup
            if (parentView != null && parentView != this) {
                parentView.removeView(finalView)
            }
            // A view already parented here stays in place; otherwise it replaces every existing
            // child.
            if (finalView.parent == null) {
                removeAllViews()
                addView(finalView)
            }
            listener?.onAdBound(newAd)
            clickBackReporter.value.bind(newAd, finalView as? NativeAdLayout, lifecycleOwner)
        }
        return finalView != null
    }

    private fun shouldTrackImpression(): Boolean {
        // Every condition must hold. The lifecycle term passes when no lifecycle is set (null !=
        // true) or when the state is at least RESUMED. It fails only for a known lifecycle below
        // RESUMED.
        return laidOut &&
            windowVisibility == View.VISIBLE &&
            hasWindowFocus() &&
            alpha >= 0.9f &&
            isShown &&
            lifecycleOwner?.currentState?.let { !it.isAtLeast(Lifecycle.State.RESUMED) } != true
    }

    private fun updateAdState() {
        // An unexposed or ad-less slot is bound once it is trackable. A loaded ad goes to the
        // replacement handlers and ImpressionTracker. An unloaded ad goes to processAdState.
        val slot = this.slot ?: return
        val ad = slot.ad
        if (!slot.exposed || ad == null) {
            if (this.shouldTrackImpression()) {
                tryBindPending(slot)
            }
            return
        }
        if (ad.isLoaded()) {
            val isVisible = isAdVisible()
            when (slot.replaceReason) {
                "click_replace" -> handleClickReplace(isVisible)
                else -> handleImpression(isVisible)
            }
            if (isVisible) {
                if (width > 0 && height > 0) {
                    // Visible area as a percentage of the view, using the rect isAdVisible just
                    // filled. For example, a 1000x500 view with 1000x250 visible gives
                    // 250000*100/1000/500 = 50. Integer division truncates, and the size guard
                    // avoids dividing by zero.
                    ImpressionTracker.onVisible(
                        ad,
                        visibleRect.width() * visibleRect.height() * 100 / width / height,
                    )
                }
            } else {
                ImpressionTracker.onHidden(ad)
            }
            return
        }
        processAdState()
    }

    private fun tryBindPending(slot: AdSlot) {
        // Setting exposed before bindSlot means the exposure check and the bind happen once per
        // slot.
        if (!slot.exposed && ExposureChecker.isExposed(slot.slotId(), this, anchorView)) {
            slot.exposed = true
            bindSlot(slot)
        }
    }

    /**
     * Acts only on an unloaded ad from source "facebook" with load state 2. If the view is visible
     * and no replacement has failed, it requests a replacement at scene "load_error_replace".
     */
    private fun handleLoadError() {
        val slot = this.slot
        if (slot == null) {
            return
        }
        val ad = slot.ad ?: return
        if (ad.isLoaded() || !TextUtils.equals(ad.source(), "facebook")) {
            return
        }
        if (ad.loadState() != 2) {
            return
        }
        if (isAdVisible() && !slot.replaceFailed) {
            val replacePosition = slot.position().withScene("load_error_replace")
            slot.replaceReason = "load_error_replace"
            fetchAndBind(slot, replacePosition)
        }
    }

    /**
     * For an unloaded, non-async ad, once the view has stayed at the same on-screen left/top for
     * over 1000 ms, the slot becomes replaceReady. StationaryReplaceAction then runs as soon as
     * the view is also trackable.
     */
    private fun checkVisibilityTiming() {
        val slot = this.slot ?: return
        val ad = slot.ad ?: return
        if (ad.isLoaded()) {
            return
        }
        val replaceTask: () -> Unit = StationaryReplaceAction(this, slot, ad)

        val isFullyVisible =
            if (getGlobalVisibleRect(visibleRect)) {
                shouldTrackImpression()
            } else {
                false
            }
        // A slot already marked ready fires on the first check where the view is trackable.
        if (isFullyVisible && slot.replaceReady) {
            replaceTask()
            return
        }
        val now = SystemClock.elapsedRealtime()
        val lastStartTime = slot.positionSince
        // the view has stayed at the same place for more than a second
        if (lastStartTime > 0 && now - lastStartTime > 1000L &&
            slot.lastLeft == visibleRect.left &&
            slot.lastTop == visibleRect.top
        ) {
            slot.replaceReady = true
            if (isFullyVisible) {
                replaceTask()
            }
            return
        }
        // Restarts the timer when there is no start time (fetchAndBind sets -1) or the view moved.
        // Example: positionSince=5000 and an unchanged left/top at 6050 gives 1050 > 1000, so
        // replaceReady is set.
        if (lastStartTime < 0L ||
            slot.lastLeft != visibleRect.left ||
            slot.lastTop != visibleRect.top
        ) {
            slot.positionSince = now
            slot.lastLeft = visibleRect.left
            slot.lastTop = visibleRect.top
        }
    }

    /**
     * A position equal to slot.position() means a first fill; any other position is a replacement,
     * which may report and dispose of the old ad. Returns whether an ad was obtained and bound.
     */
    internal fun fetchAndBind(
        slot: AdSlot,
        position: AdPosition,
        loadType: Int = 1,
        destroyOldAd: Boolean = true,
        requireHigherPrice: Boolean = false,
        z2: Boolean = true,
        z3: Boolean = true,
    ): Boolean {
        val isSameSlot = position == slot.position()
        // Debug settings with replacement disabled block replacements but not first fills.
        if (!isSameSlot && DebugSettings.isEnabled() && !DebugSettings.replaceEnabled) {
            return false
        }
        val adRequest = slot.buildAdQuery(position, loadType, z2, z3)
        val result = adManager.getAd(adRequest)
        val newAd = result.ad
        if (newAd != null) {
            if (!isSameSlot) {
                val oldAd = slot.ad
                if (oldAd != null) {
                    // Price gate: a new ad not strictly pricier is handed back via retainAd (old
                    // 2.0, new 2.0 is rejected). The call then returns false before the
                    // replacement state below is reset.
                    if (requireHigherPrice && newAd.getPrice() <= oldAd.getPrice()) {
                        retainAd(newAd)
                        return false
                    }
                    val oldPosition = oldAd.requestPosition()
                    if (oldPosition != null) {
                        val reason = when (slot.replaceReason) {
                            "click_replace" -> "click_replace"
                            "unimpr_replace" -> "unimpr_replace"
                            else -> "impr_replace"
                        }
                        oldPosition.reportReplaced(adManager, 3, reason)
                        oldPosition.setReplacement(position)
                    }
                    // A cache type 1 ad is removed from AdCacheRegistry and destroyed on the io
                    // executor; other ads are destroyed on the calling thread. destroyOldAd=false
                    // keeps the old ad alive in both cases.
                    if (oldAd.cacheType() == 1) {
                        AdCacheRegistry.remove(oldAd.cacheKey())
                        if (destroyOldAd) {
                            AdThreads.io().execute {
                                destroyAd(oldAd)
                            }
                        }
                    } else if (destroyOldAd) {
                        oldAd.destroy()
                    }
                }
            }
            slot.ad = newAd
            bindAd(newAd)
            requestLayout()
        }
        // Load type 6 never schedules a retry.
        if (loadType != 6) {
            scheduleRetry(result)
        }
        // Clears the replacement bookkeeping whether or not an ad came back. -1 and Int.MIN_VALUE
        // make checkVisibilityTiming restart its stationary timer.
        slot.replaceReason = null
        slot.replacePosition = null
        slot.replaceReady = false
        slot.positionSince = -1L
        slot.lastLeft = Int.MIN_VALUE
        slot.lastTop = Int.MIN_VALUE
        // While replaceFailed is set, handleLoadError, handleClickReplace and handleImpression
        // skip their replacement fetch.
        if (!isSameSlot && newAd == null) {
            slot.replaceFailed = true
        }
        return newAd != null
    }

    private fun resolveAdContent(slot: AdSlot, position: AdPosition, loadType: Int): LoadRequest {
        // When the callback supplies a load strategy that returns a request, it takes precedence
        // over the slot's own request.
        return listener?.loadStrategy(slot)?.buildRequest(loadType, position) ?: slot.buildLoadRequest(position, loadType)
    }

    /**
     * Empties both tracking sets. Ads already in retainedAds are skipped; every other one is
     * marked there and destroyed, except ad. Native ads also lose their cache entries, retained
     * ones included, and are destroyed on the io executor. View ads are destroyed on the calling
     * thread.
     */
    private fun releaseUnusedAds(ad: Ad?) {
        if (nativeAds.isNotEmpty()) {
            val set = HashSet(nativeAds.keys)
            nativeAds.clear()
            for (nativeAd in set) {
                AdCacheRegistry.remove(nativeAd.cacheKey())
            }
            set.removeAll(retainedAds.keys)
            for (nativeAd in set) {
                if (retainedAds[nativeAd] == null) {
                    retainedAds[nativeAd] = ""
                }
            }
            AdThreads.io().execute {
                destroyOtherAds(set, ad)
            }
        }
        if (adViews.isNotEmpty()) {
            val set = HashSet(adViews.keys)
            adViews.clear()
            set.removeAll(retainedAds.keys)
            for (viewAd in set) {
                if (retainedAds[viewAd] == null) {
                    retainedAds[viewAd] = ""
                }
            }
            for (viewAd in set) {
                if (viewAd == ad) {
                    continue
                }
                viewAd.destroy()
            }
        }
    }

    /**
     * Acts only for a clicked slot. While hidden it marks the slot ready; once visible again with
     * no failed replacement, it fetches at slot.replacePosition, which this method never sets. If
     * that position is null, nothing happens.
     */
    private fun handleClickReplace(visible: Boolean) {
        if (DebugSettings.isEnabled() && !DebugSettings.replaceEnabled) {
            return
        }
        val slot = this.slot ?: return
        if (!slot.isClicked()) {
            return
        }
        if (visible) {
            if (slot.replaceReady && !slot.replaceFailed) {
                val replacePosition = slot.replacePosition ?: return
                listener?.onRequest(replacePosition)
                adManager.reportRequest(replacePosition, slot.reportInfo())
                fetchAndBind(slot, replacePosition)
            }
            return
        }
        slot.replaceReady = true
    }

    private fun forwardTouchEvent(event: MotionEvent) {
        gestureDetector?.let {
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Refreshes locationOnScreen at the start of each gesture before the detector sees
                // the event.
                getLocationOnScreen(locationOnScreen)
            }
            it.onTouchEvent(event)
        }
    }

    /**
     * Needs a loaded ad and a lifecycle. While visible, a ready slot swaps in its prepared
     * replacement; otherwise elapsed visible time is added between consecutive visible checks.
     */
    private fun handleImpression(visible: Boolean) {
        if (DebugSettings.isEnabled() && !DebugSettings.replaceEnabled) {
            return
        }
        val slot = this.slot ?: return
        val ad = slot.ad ?: return
        if (!ad.isLoaded() || !hasLifecycleOwner()) {
            return
        }
        if (visible) {
            if (slot.replaceReady) {
                if (!slot.replaceFailed) {
                    val replacePosition = slot.replacePosition
                    if (replacePosition != null) {
                        listener?.onRequest(replacePosition)
                        adManager.reportRequest(replacePosition, slot.reportInfo())
                        fetchAndBind(slot, replacePosition)
                    }
                }
            } else if (slot.visibleSince > 0L) {
                // Example: with visible checks at 0, 1050, 2100 and 3150 ms and a starting value
                // of 0, the sum reaches 3150. The first check adds nothing, because visibleSince
                // was -1.
                slot.visibleDuration += SystemClock.elapsedRealtime() - slot.visibleSince
            }
            slot.visibleSince = SystemClock.elapsedRealtime()
        } else {
            // Resetting to -1 means time spent hidden is never counted.
            slot.visibleSince = -1L
            // After at least 3000 ms of counted visibility, the first hidden check arms an
            // impression replacement: it preloads at scene "impr_replace", and the visible branch
            // above swaps the ad in later. Setting -1 restarts the count. Clicked slots are left
            // to the click path.
            if (slot.visibleDuration >= 3000L) {
                slot.visibleDuration = -1L
                if (!slot.isClicked()) {
                    slot.replaceReady = true
                    val replacePosition = slot.position().withScene("impr_replace")
                    slot.replacePosition = replacePosition
                    slot.replaceReason = "impr_replace"
                    adManager.requestLoad(resolveAdContent(slot, replacePosition, 1))
                }
            }
        }
    }

    /**
     * Schedules a retry only when no ad came back and loadInfo shows outstanding requests, e.g. 3
     * requests and 1 response leave 2. Negative counts, equal counts or an already pending task
     * skip it.
     */
    private fun scheduleRetry(result: AdResult) {
        if (result.ad != null) {
            return
        }
        val info = result.loadInfo ?: return
        if (info.requestCount < 0 || info.responseCount < 0 ||
            info.requestCount - info.responseCount <= 0 || pendingTask != null
        ) {
            return
        }
        val task = LoadRetryTask(this)
        TaskScheduler.add(task)
        pendingTask = task
    }

    private fun processAdState() {
        if (DebugSettings.isEnabled() && !DebugSettings.replaceEnabled) {
            return
        }
        val ad = this.slot?.ad ?: return
        // Async ads take the load-error path; others take the stationary-timing path.
        if (ad.isAsyncLoad()) {
            handleLoadError()
        } else {
            checkVisibilityTiming()
        }
    }

    private fun hasLifecycleOwner(): Boolean = lifecycleOwner != null

    /**
     * The && short-circuits, so visibleRect is updated only when the trackability checks pass.
     */
    private fun isAdVisible(): Boolean =
        this.shouldTrackImpression() && getGlobalVisibleRect(visibleRect)

    /**
     * Runs posted after onSlotChanged, so the slot is re-read and an ad bound in the meantime
     * wins. For the same position id while trackable, it takes a cached ad with load type 2, or
     * marks the slot awaiting. Otherwise it reports removal: "slide_away" for the same id, or a
     * derived reason when the current slot's id differs.
     */
    private fun loadAdForSlot(positionId: Int, changedSlot: AdSlot) {
        val slot = this.slot ?: return
        if (slot.ad != null) {
            return
        }
        val isSameForm = positionId == slot.position().positionId
        if (isSameForm && this.shouldTrackImpression()) {
            val req = slot.buildAdQuery(slot.position(), 2, true, true)
            val ad = adManager.takeCachedAd(req)
            if (ad == null) {
                slot.awaitingAd = true
                return
            }
            slot.awaitingAd = false
            slot.ad = ad
            bindAd(ad)
            requestLayout()
            return
        }
        reportRemoval(changedSlot, if (isSameForm) "slide_away" else null)
    }

    private fun loadDeferredAd(slotId: Int) {
        val slot = this.slot ?: return
        // Fills only a slot still awaiting an ad, with a matching id, not loading in AdManager and
        // currently trackable.
        if (!slot.awaitingAd || slot.slotId() != slotId || adManager.isLoading(slot.slotId()) || !shouldTrackImpression()) {
            return
        }
        val req = slot.buildAdQuery(slot.position(), 5, true, true)
        val ad = adManager.takeCachedAd(req)
        // Cleared even when the cache is empty, so one refresh yields one attempt.
        slot.awaitingAd = false
        if (ad == null) {
            return
        }
        if (ad.keepListening()) {
            adManager.addLoadListener(this)
        }
        slot.ad = ad
        bindAd(ad)
        requestLayout()
    }

    /**
     * First fill after exposure. Reports the request, then proceeds only for a slot without an ad.
     * After trying fetchAndBind it listens for loads. On failure it requests a preload with load
     * type 2 unless skipPreload is set or PreloadPolicy blocks the slot. In both failure branches
     * it marks the slot awaiting, so onAdRefresh can fill it later.
     */
    protected open fun bindSlot(slot: AdSlot) {
        listener?.onRequest(slot.position())
        if (reportingEnabled) {
            adManager.reportRequest(slot.position(), slot.reportInfo())
        }
        val ad = slot.ad
        if (ad != null) {
            return
        }
        val bound = fetchAndBind(slot, slot.position(), z2 = false, z3 = false)
        adManager.addLoadListener(this)
        if (!bound) {
            if (!slot.skipPreload && !PreloadPolicy.isBlocked(slot.slotId())) {
                adManager.requestLoad(resolveAdContent(slot, slot.position(), 2))
                slot.awaitingAd = true
                return
            }
            slot.awaitingAd = true
            return
        }
        slot.awaitingAd = false
    }

    fun release() {
        stopTracking()
        unregisterView()
    }

    override fun onAdRefresh(slotId: Int, position: AdPosition, s: String, z: Boolean) {
        // Posts to the main executor, where the other state handlers run; position, s and z are
        // not used.
        AdThreads.main().execute { loadDeferredAd(slotId) }
    }

    fun setAdContainer(anchor: View?, callback: AdSlotCallback?) {
        anchorView = anchor
        listener = callback
    }

    fun setLifecycleOwner(lifecycle: Lifecycle?) {
        lifecycleOwner = lifecycle
    }

    /**
     * Detaches from the previous slot, cancels its retry and clears its awaiting flag so a later
     * refresh cannot fill it. A slot with an ad is bound immediately; one without an ad stays
     * empty until exposure binds it. Passing null leaves tracking untouched.
     */
    fun setSlot(newSlot: AdSlot?) {
        unregisterView()
        cancelPendingTasks()
        slot?.awaitingAd = false
        slot = newSlot
        if (newSlot == null) {
            return
        }
        newSlot.awaitingAd = false
        val ad = newSlot.ad
        if (ad != null) {
            bindAd(ad)
        } else {
            adView?.let { removeView(it) }
        }
        startTracking()
    }

    /**
     * An id that does not match the current slot's position is ignored; otherwise load listening
     * stops. A slot without an ad is filled on the main executor when trackable, or reported
     * removed with a derived reason.
     */
    override fun onSlotChanged(positionId: Int) {
        val slot = this.slot
        if (slot != null) {
            if (positionId != slot.position().positionId) {
                return
            }
            adManager.removeLoadListener(this)
            if (slot.ad != null) {
                return
            }
            if (shouldTrackImpression()) {
                AdThreads.main().execute {
                    loadAdForSlot(positionId, slot)
                }
            } else {
                reportRemoval(slot, null)
            }
            return
        }
        adManager.removeLoadListener(this)
    }

    fun clearListeners() {
        anchorView = null
        listener = null
    }

    protected fun getCurrentAd(): Ad? = currentAd

    /**
     * Listeners, tracking and registrations are detached before the slot and currentAd are
     * cleared. The current ad always escapes destruction: without keepAd, retainAd puts it in
     * retainedAds; with keepAd, it is passed to releaseUnusedAds as the exception.
     */
    override fun destroy() {
        removeAllViews()
        if (lazyAdTracker.isInitialized()) {
            currentAd?.removeListener(lazyAdTracker.value)
        }
        listener?.let { currentAd?.removeListener(it) }
        clearListeners()
        stopTracking()
        unregisterView()
        if (clickBackReporter.isInitialized()) {
            clickBackReporter.value.release()
        }
        adManager.removeAttachedView(this)

        val oldSlot = this.slot
        val oldAd = this.currentAd
        if (oldSlot != null) {
            oldSlot.ad = null
        }
        this.currentAd = null
        this.slot = null

        val keepAd = oldSlot?.keepAd ?: false
        if (oldAd != null && !keepAd) {
            retainAd(oldAd)
        }
        (adView as? NativeAdLayout)?.destroy()
        adView = null
        releaseUnusedAds(
            if (oldSlot?.keepAd == true) oldAd else null,
        )
        cancelPendingTasks()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The reporter sees every event first; this is also where it gets created on the first
        // touch.
        clickBackReporter.value.onTouchEvent(ev)
        forwardTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startTracking()
        adManager.addAttachedView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adManager.removeAttachedView(this)
        stopTracking()
        unregisterView()
        // Posted so it runs after detachment completes, re-evaluating visibility with the view off
        // the window.
        AdThreads.main().execute { updateAdState() }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        laidOut = true
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Drops any queued check; tracking restarts only on VISIBLE. visibilityTracker is not
        // stopped when the window hides.
        AdThreads.main().remove(visibilityCallback)
        if (visibility == android.view.View.VISIBLE) {
            startTracking()
        }
    }

    override fun toString(): String = adView?.toString() ?: super.toString()
}
