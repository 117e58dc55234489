/*
 * Replaces the default smooth scroll with a CenterSmoothScroller aimed at the requested position,
 * so an animated scroll is driven by that scroller's positioning; the state argument is not
 * consulted.
 */
package com.teltatra.novel.genres.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val scroller: RecyclerView.SmoothScroller = CenterSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
