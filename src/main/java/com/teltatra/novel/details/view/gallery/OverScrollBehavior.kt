/*
 * Turns upward touch drags that the scrolling target cannot consume into a rubber-band pull.
 * Unconsumed distance is added up to a cap of 100dp, eased by a decelerate curve, and used to lift
 * the target by at most 40dp, with progress reported to the listener. Scrolling back down during
 * the pull shrinks the distance again. onStartNestedScroll re-arms the drag-start callback, and
 * onNestedScroll drives the pull state. onStopNestedScroll tells the listener whether the full
 * distance was held and snaps the target back.
 */
package com.teltatra.novel.details.view.gallery

import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import ng.OverScrollListener
import uh.DensityUtils.dpToPxFloat
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class OverScrollBehavior : CoordinatorLayout.Behavior<View>() {

    companion object

    /**
     * True from the first unconsumed upward touch delta until the nested scroll stops.
     */
    private var overScrolling = false
    /**
     * Once set, it stays true for the rest of that pull. It is cleared only when a new pull
     * starts.
     */
    private var pullingBack = false
    private var overScrollDistance = 0f
    private var thresholdReached = false
    private var listener: OverScrollListener? = null

    /**
     * Progress is capped at 1, so the threshold is met only when the full maxDistance is
     * accumulated.
     */
    private val triggerProgress = 1f // 阈值
    private val maxDistance = 100.dpToPxFloat()
    private val interpolator = DecelerateInterpolator()
    private var maxTranslation = 40.dpToPxFloat()
    /**
     * Lets onDragStart fire once per gesture.
     */
    private var pendingStart = true


    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {
        pendingStart = true
        // Accepts only vertical touch scrolls, so flings never reach this behavior.
        return (axes and View.SCROLL_AXIS_VERTICAL) != 0 && type == ViewCompat.TYPE_TOUCH
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int
    ) {
        if (overScrolling) {
            overScrolling = false
            if (thresholdReached) {
                listener?.onRelease(true)
            } else {
                listener?.onRelease(false)
            }
            // Snaps back with no animation, and only if a pull happened.
            target.translationY = 0f
        }
        pendingStart = true
    }

    /**
     * The listener is optional. Without it, the target still moves.
     */
    fun setListener(listener: OverScrollListener) {
        this.listener = listener
    }

    override fun onNestedScrollAccepted(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, axes, type)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type,
            consumed
        )
        // Fires on the first positive unconsumed delta of a gesture, before the touch-type check
        // below.
        if (dyUnconsumed > 0 && pendingStart) {
            listener?.onDragStart()
            pendingStart = false
        }

        if (type != ViewCompat.TYPE_TOUCH) return
        // 向上滑动（消耗剩余距离）
        if (dyUnconsumed > 0) {
            if (!overScrolling) {
                overScrolling = true
                pullingBack = false
                overScrollDistance = 0f
                thresholdReached = false
                listener?.onOverScrollStart()
            }
            // 累计 overscroll 距离
            overScrollDistance += abs(dyUnconsumed)
            if (overScrollDistance >= maxDistance) {
                overScrollDistance = maxDistance
            }
            // Worked example: 60dp accumulated gives progress 0.6. The decelerate curve maps this
            // to 1 - 0.4² = 0.84, so translationY becomes -33.6dp.
            val progress = min(overScrollDistance / maxDistance, 1f)
            val adjustedProgress = interpolator.getInterpolation(progress)
            target.translationY = -(maxTranslation * adjustedProgress)
            listener?.onProgress(adjustedProgress)
            "onOverScrollProgress $adjustedProgress"
            // 判断是否达到阈值
            if (progress >= triggerProgress && !thresholdReached) {
                thresholdReached = true
            }
        } else if (dyConsumed < 0 && overScrolling) {
            // 向下滑动（消耗已出现的 overscroll）
            pullingBack = true
        }

        // 回弹过程
        if (overScrolling && pullingBack) {
            // After pulling back begins, every later touch delta in the pull subtracts the
            // consumed amount, floored at 0. This includes a delta that also added distance above.
            overScrollDistance = max(overScrollDistance - abs(dyConsumed), 0f)
            val progress = min(overScrollDistance / maxDistance, 1f)
            val adjustedProgress = interpolator.getInterpolation(progress)
            target.translationY = -(maxTranslation * adjustedProgress)
            listener?.onProgress(adjustedProgress)
            "onOverScrollProgress $adjustedProgress"
            // Dropping below the cap clears the flag, so releasing after pulling back reports
            // false.
            if (progress < triggerProgress && thresholdReached) {
                thresholdReached = false
            }
        }
    }

}
