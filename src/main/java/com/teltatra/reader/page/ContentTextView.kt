/*
 * Draws every line of every page in its PageData and keeps PageLayout in step with its size.
 * setPageData swaps the data and schedules a redraw, and onDraw walks the pages and then their
 * lines in order.
 */
package com.teltatra.reader.page

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import pagedata.PageData

import pagelayout.PageLayout

class ContentTextView(
    context: Context,
    attrs: AttributeSet?
) : View(
    context, attrs
) {
    private val rect = RectF()
    private var pageData = PageData()

    private fun drawPages(canvas: Canvas) {
        for (page in pageData.pages()) {
            for (line in page.lines()) {
                line.draw(canvas)
            }
        }
    }

    fun setPageData(data: PageData) {
        pageData = data
        invalidate()
    }

    fun updateBounds() {
        rect.set(
            PageLayout.visibleLeft(),
            PageLayout.visibleTop(),
            PageLayout.visibleRight(),
            PageLayout.visibleBottom()
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawPages(canvas)
    }

    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(width, height, oldw, oldh)
        // PageLayout gets the new size before updateBounds reads its visible edges and before the
        // page data relayouts.
        PageLayout.setViewSize(width, height)
        updateBounds()
        pageData.relayout()
    }
}
