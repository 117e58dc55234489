/*
 * Makes a RecyclerView lay out one page beyond the visible area on each side. Vertical scrolls
 * that do not come from a drag are halved before being passed to LinearLayoutManager.
 */
package com.teltatra.novel.readview.widget.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 阅读页LayoutManager：额外布局一个页面尺寸，非拖动时的纵向滚动按一半距离执行
 */
class ReadViewLayoutManager(
        context: Context,
        private val recyclerView: RecyclerView
) : LinearLayoutManager(context) {

    private val pageExtent: Int
        /**
         * A page is as wide as the view when horizontal and as tall as the view when vertical.
         */
        private get() = if (orientation == HORIZONTAL) width else height

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Gives one full page of extra layout space at both the start and the end, so the
        // neighbouring pages are ready before they come into view.
        extraLayoutSpace[0] = 1 * pageExtent
        extraLayoutSpace[1] = extraLayoutSpace[0]
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
            return super.scrollVerticallyBy(dy, recycler, state)
        }
        // Example: dy 100 becomes 50. If all 50 are scrolled, the caller is told 100 were used. If
        // only 30 are scrolled at an edge, 30 is returned.
        val newDy = (dy * 0.5).toInt()
        val scrolled = super.scrollVerticallyBy(newDy, recycler, state)
        return if (scrolled == newDy) {
            dy
        } else scrolled
    }
}
