/*
 * Lets a view in a CoordinatorLayout be dragged downward and dismissed with a swipe.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger moves mostly
 * downward past the touch slop while the inner scrolling content is at its top. onTouchEvent then
 * moves the view by changing its translationY, and on release it either slides the view out and
 * notifies the DismissListener or animates it back. Both handlers share the down, last-Y and
 * dragging fields, and resetGesture clears them.
 */
package com.teltatra.novel.content.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ScrollView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import utils.DensityUtils
import listener.DismissListener

class SwipeDismissBehavior(private val context: Context) : CoordinatorLayout.Behavior<View>() {

    /**
     * A value of -1 marks that no gesture is in progress. In dragging mode this is the Y used to
     * measure each move's delta.
     */
    private var lastY = -1f
    private var dragging = false

    private var downX = -1f
    private var downY = -1f
    private var dismissListener: DismissListener? = null

    /**
     * Returns true when no visible scrolling container exists, so plain content can always be
     * swiped. A RecyclerView counts as at the top when it cannot scroll further up, and a
     * ScrollView or NestedScrollView when its scrollY is 0.
     */
    private fun isAtTop(target: View): Boolean {
        val scrollable = findScrollableChild(target) ?: return true
        if (scrollable is RecyclerView) {
            return !scrollable.canScrollVertically(-1)
        } else if (scrollable is ScrollView || scrollable is NestedScrollView) {
            if (scrollable.scrollY != 0) return false
        }
        return true
    }

    // Depth-first search for the first visible scrolling container.
    private fun findScrollableChild(target: View): View? {
        if (target.visibility == View.VISIBLE && (target is RecyclerView || target is ScrollView || target is NestedScrollView)) {
            return target
        }

        if (target is ViewGroup && target.visibility == View.VISIBLE) {
            for (i in 0 until target.childCount) {
                val child = target.getChildAt(i)

                // Hidden children are skipped, and so are their descendants.
                if (child.visibility == View.VISIBLE && (child is RecyclerView || child is ScrollView || child is NestedScrollView)) {
                    return child
                }

                // Recursing into each child in order means the first match in depth-first order
                // wins. For example, a RecyclerView nested inside the first child is chosen over a
                // ScrollView that is the second child.
                val result = findScrollableChild(child)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: View, ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val dy = ev.y - lastY
                    val newTranslationY = child.translationY + dy
                    // Only positive offsets are applied, so the view never rises above its rest
                    // position. Dragging back past zero leaves it where it was.
                    if (newTranslationY > 0f) {
                        child.translationY = newTranslationY
                    }
                    // This makes lastY equal ev.y, so the next delta is taken from this event even
                    // when the move above was skipped.
                    lastY += dy
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetGesture()
                // A release past 200 dp, converted by DensityUtils, dismisses the view. Anything
                // less, including a tap with no drag, animates it back to 0.
                if (child.translationY > DensityUtils.dpToPx(200)) {
                    dismiss(child)
                } else {
                    springBack(child)
                }
                return false
            }

        }
        return false
    }

    private fun resetGesture() {
        downX = -1f
        downY = -1f
        lastY = -1f
        dragging = false
    }

    private fun springBack(child: View) {
        val translateAnimator =
            ObjectAnimator.ofFloat(child, "translationY", child.translationY, 0f)
        translateAnimator.duration = 150L
        translateAnimator.interpolator = DecelerateInterpolator()
        translateAnimator.start()
    }

    private fun animateOut(child: View, listener: AnimatorListenerAdapter) {
        val translateAnimator =
            ObjectAnimator.ofFloat(child, "translationY", child.translationY, child.height.toFloat())
        translateAnimator.duration = 150L
        translateAnimator.interpolator = AccelerateInterpolator()
        translateAnimator.addListener(listener)
        translateAnimator.start()
    }

    fun dismiss(child: View) {
        animateOut(child, object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The listener fires only after the slide finishes. With none set, the view simply
                // stays translated.
                dismissListener?.onDismiss()
            }
        })
    }

    fun setDismissListener(listener: DismissListener) {
        this.dismissListener = listener
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: View,
        ev: MotionEvent
    ): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // The down position is the origin for the slop and direction test on later moves.
                downX = ev.x
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
                // The move must be mostly vertical, downward beyond the slop, and the content must
                // be at its top. For example, dx 5 and dy 20 with a slop of 16 starts a drag.
                if (!dragging && Math.abs(dy) > Math.abs(dx) && dy > touchSlop && isAtTop(child)) {
                    dragging = true
                    // Returning true hands the rest of the gesture to onTouchEvent.
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                resetGesture()
            }
        }
        return false
    }
}
