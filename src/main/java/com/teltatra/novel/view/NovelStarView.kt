/*
 * Draws a five-star rating row from one skinned star bitmap, tinting each star by its state.
 * setRating turns a float rating into per-star states and requests a redraw, and onDraw paints the
 * stars side by side. switchSkin reloads the bitmap and colors so that a skin change shows on the
 * next draw.
 */
package com.teltatra.novel.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.AttributeSet
import com.teltatra.kibo.view.KBView
import res.ColorIds
import res.IconIds
import skin.SkinManager
import uikit.DensityUtils

class NovelStarView : KBView {
    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Kotlin runs the property initializers below before this body, so starBitmapKey and the
        // color ids are already set; a missing bitmap becomes a blank 1x1 one, so starBitmap is
        // never null.
        starBitmap = SkinManager.getSkinResources().getBitmap(this.starBitmapKey) ?: Bitmap.createBitmap(
            1,
            1,
            Bitmap.Config.ARGB_8888
        )
        fullColor = SkinManager.getSkinResources().getColor(fullColorRes)
        emptyColor = SkinManager.getSkinResources().getColor(emptyColorRes)
        paint = Paint().apply {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
        starStates = intArrayOf(0, 0, 0, 0, 0)
    }

    companion object

    private var gapWidth = DensityUtils.dp(1)
    private var starSize = DensityUtils.dp(9)

    private var rating = -1f
    private var starBitmapKey = IconIds.star
    private var fullColorRes = ColorIds.accent
    private var emptyColorRes = ColorIds.inactive
    private var starBitmap: Bitmap
    private var fullColor: Int = 0
    private var emptyColor: Int = 0
    private var paint: Paint
    private var starStates: IntArray

    /* 星的状态
     * -1 空星星
     * 0 全星
     * 1 半星
     */

    private fun drawStar(i: Int, canvas: Canvas, paint: Paint) {
        // Star i starts at (starSize + gapWidth) * i; at density 3 each step is 27 + 3 px, so star
        // 2 spans x 60 to 87, and each star is one dp taller than it is wide.
        val dst = Rect(
            (starSize + gapWidth) * i,
            0,
            (starSize + gapWidth) * i + starSize, starSize + DensityUtils.dp(1)
        )
        when (starStates[i]) {
            -1 -> {
                paint.colorFilter = PorterDuffColorFilter(emptyColor, PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(starBitmap, null, dst, paint)
                // Cleared after each tinted draw because the paint is shared and state 1 draws
                // with no filter.
                paint.colorFilter = null
            }

            0 -> {
                paint.colorFilter = PorterDuffColorFilter(fullColor, PorterDuff.Mode.SRC_IN)
                canvas.drawBitmap(starBitmap, null, dst, paint)
                paint.colorFilter = null
            }

            1 -> {
                canvas.drawBitmap(starBitmap, null, dst, paint)
            }
        }
    }

    fun setRating(newRating: Float) {
        rating = newRating
        for (i in 0 until 5) {
            // A rating of 3.5 gives full stars 0 to 2 (3.5, 2.5 and 1.5 are all at least 1), state
            // 1 for star 3 (0.5) and an empty star 4 (-0.5).
            val tempRating = newRating - i
            if (tempRating >= 1f) starStates[i] = 0
            else if (tempRating <= 0f) starStates[i] = -1
            else starStates[i] = 1
        }
        postInvalidate()
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Rating starts at -1, so the row stays blank until setRating gets a value of 0 or more.
        if (rating < 0) return

        starStates.forEachIndexed { i, it ->
            drawStar(i, canvas, paint)
        }
    }

    override fun switchSkin() {
        super.switchSkin()
        starBitmap = SkinManager.getSkinResources().getBitmap(this.starBitmapKey) ?: Bitmap.createBitmap(
            1,
            1,
            Bitmap.Config.ARGB_8888
        )
        fullColor = SkinManager.getSkinResources().getColor(fullColorRes)
        emptyColor = SkinManager.getSkinResources().getColor(emptyColorRes)
        postInvalidate()

    }


}
