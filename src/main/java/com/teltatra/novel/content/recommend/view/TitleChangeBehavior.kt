/*
 * Attaches to a KBScrollView inside a CoordinatorLayout and accepts only nested scrolls that
 * include the vertical axis. Dependency checks, dependent-view changes and nested-scroll handling
 * all go to the base Behavior. So the behavior adds no layout dependency of its own and takes part
 * only in vertical nested scrolling.
 */
package com.teltatra.novel.content.recommend.view

import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.teltatra.kibo.widget.KBScrollView

class TitleChangeBehavior() : CoordinatorLayout.Behavior<KBScrollView>(){
    companion object{

    }


    /**
     * The base implementation returns false, so no sibling view is treated as a dependency.
     */
    override fun layoutDependsOn(
        parent: CoordinatorLayout,
        child: KBScrollView,
        dependency: View
    ): Boolean {
        return super.layoutDependsOn(parent, child, dependency)
    }

    /**
     * The base implementation returns false, reporting that the child's size and position did not
     * change.
     */
    override fun onDependentViewChanged(
        parent: CoordinatorLayout,
        child: KBScrollView,
        dependency: View
    ): Boolean {
        return super.onDependentViewChanged(parent, child, dependency)
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: KBScrollView,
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

        "onNestedScroll ${child} $target ${dyUnconsumed} ${dyUnconsumed}"
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: KBScrollView,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int
    ): Boolean {

        "onStartNestedScroll ${child} $target $axes"

        // Example: with axes set to vertical plus horizontal, the result is true; with horizontal
        // only, it is false, and this behavior receives no further nested-scroll calls for that
        // gesture.
        return (axes and View.SCROLL_AXIS_VERTICAL) != 0
    }

}
