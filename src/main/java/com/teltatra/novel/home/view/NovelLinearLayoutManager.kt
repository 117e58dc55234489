/*
 * Keeps the RecyclerView from laying out any items beyond the visible area ahead of scrolling.
 */
package com.teltatra.novel.home.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import uh.DensityUtils

class NovelLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    private val spacing = DensityUtils.dp(114)

    // No extra layout space is reserved.
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return 0
    }

}
