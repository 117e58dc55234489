/*
 * Draws a battery icon: a tinted background drawable with a rounded fill bar inside, whose width
 * follows the battery level. The fill and the tint both use the skin's text color, and switchSkin
 * refreshes the paint color before redrawing.
 */
package com.teltatra.novel.content.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.teltatra.kibo.res.KBColorStateList
import com.teltatra.kibo.view.KBView
import ql.R
import ua.SkinColor
import uh.DensityUtils

class BatteryView(context: Context, attrs: AttributeSet? = null) :
    KBView(context, attrs) {
    /**
     * A percent level that starts full. setBatteryLevel stores it without range checks and
     * redraws.
     */
    private var batteryLevel = 100
    private val paint = Paint()

    init {
        paint.color = DensityUtils.getColor(SkinColor.textColor)
        setBackgroundResource(R.drawable.battery_background)
        setBackgroundTintList(KBColorStateList(SkinColor.textColor))
    }

    fun setBatteryLevel(value: Int) {
        batteryLevel = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The fill spans 2dp to 8dp from the top, which makes a 6dp-high bar with 1dp rounded
        // corners.
        val rect = RectF()
        rect.left = DensityUtils.dpToPxFloat(2)
        rect.top = DensityUtils.dpToPxFloat(2)
        rect.bottom = DensityUtils.dpToPxFloat(8)
        // The fill's right edge scales with the level. For example, 50 gives 14dp × 50/100 = 7dp,
        // from a fixed 2dp left edge; below that edge the fill is empty.
        rect.right = (DensityUtils.dpToPxFloat(14) * batteryLevel * 1f / 100).coerceAtLeast(rect.left)
        canvas.drawRoundRect(rect, DensityUtils.dpToPxFloat(1), DensityUtils.dpToPxFloat(1), paint)
    }

    override fun switchSkin() {
        super.switchSkin()
        paint.color = DensityUtils.getColor(SkinColor.textColor)
        invalidate()
    }
}
