/*
 * Lays items out in one horizontal row and scales them by their distance from a fixed center.
 * After each layout pass, and after each scroll that moves content, every attached child gets its
 * offset from centerX in item widths, which is passed to a scale page transformer. The transformer
 * and item decoration are set only by attachToRecyclerView; until it is called, no scaling
 * happens. The center is captured from a child on the first layout that produces one.
 */
package com.teltatra.novel.details.view.gallery

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import ng.ScaleTransformer
import uh.DensityUtils.dpToPx

class GalleryLayoutManager : LinearLayoutManager {
    companion object {}

    constructor(context: Context) : super(context, HORIZONTAL, false)

    /**
     * Stays null until attachToRecyclerView runs, and the transform loops skip their calls while
     * it is null.
     */
    private var itemScaleChangeListener: ViewPager2.PageTransformer? = null
    private var centerX: Float = 0f
    /**
     * Index into the currently attached children, not an adapter position.
     */
    private var centerIndex: Int = 0

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = this
        itemScaleChangeListener = ScaleTransformer()
        recyclerView.addItemDecoration(GalleryItemDecoration())
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        if (centerX==0f) {
            getChildAt(centerIndex)?.apply {
                // width / 2 is integer division. For example, x = 40 and width = 301 give 40 + 150
                // = 190. Because the check is centerX == 0f, this runs only until a child first
                // yields a nonzero center.
                centerX = x+width / 2
            }
        }
        for (i in 0 until childCount) {
            getChildAt(i)?.let {
                itemScaleChangeListener?.transformPage(it, computeItemOffset(it))
            }
        }
    }

    override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
        // Lays out 110dp beyond the visible area, so neighbouring items exist and are already
        // scaled before they scroll into view.
        return 110.dpToPx()
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        val result = super.scrollHorizontallyBy(dx, recycler, state)
        "scrollHorizontallyBy: dx=$dx, result=$result"
        // A result of 0 means the row is at an edge and nothing moved, so the children keep their
        // current scale.
        if (result == 0) {
            return result
        }

        for (i in 0 until childCount) {
            getChildAt(i)?.let {
                itemScaleChangeListener?.transformPage(it, computeItemOffset(it))
            }
        }
        return result
    }

    /**
     * View.x already includes translationX, so subtracting it measures the layout position rather
     * than the transformed one. For example, item center 490, centerX 190, translationX 0 and
     * width 300 give an offset of 1.0, one page to the right.
     */
    private fun computeItemOffset(itemView: View): Float {
        val itemCenterX = itemView.x+itemView.width/2
        val offset = (itemCenterX - centerX - itemView.translationX )
        val width = itemView.width.toFloat()
        return offset / width
    }
}
