/*
 * A vertical LinearLayoutManager that requests no extra layout space, so rows are laid out only as
 * they enter the visible area.
 */
package com.teltatra.novel.explore.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uh.DensityUtils

class NovelLinearLayoutManager(context: Context): LinearLayoutManager(context) {

    private val spacing = DensityUtils.dpToPx(114)

    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
        return 0
    }
}
