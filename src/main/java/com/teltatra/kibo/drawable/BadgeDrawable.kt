package com.teltatra.kibo.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import uh.DensityUtils

/** A red dot of the given radius in dp over a view's top right corner, moved by the position given. */
class BadgeDrawable(radius: Int) : Drawable() {
    /**
     * Converted from dp to pixels once, at construction. A later density change does not resize
     * the dot.
     */
    private val radius = DensityUtils.dp(radius).toFloat()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.RED }
    private var x = 0
    private var y = 0

    /** Whether the dot shows; apart from the drawable's visibility, which its view sets. */
    var shown = true
        private set

    fun setPosition(x: Int, y: Int) {
        this.x = x
        this.y = y
        invalidateSelf()
    }

    /**
     * This is separate from Drawable.setVisible(Boolean, Boolean), which the view calls. This one
     * only hides the dot and keeps the drawable visible.
     */
    fun setVisible(visible: Boolean) {
        shown = visible
        invalidateSelf()
    }

    fun attachTo(view: View) {
        // The drawable becomes the view's foreground, so it draws over the content and replaces
        // any foreground the view had. View.setForeground needs API 23.
        view.foreground = this
    }

    override fun draw(canvas: Canvas) {
        // With x and y at 0, the dot's right and top edges touch the bounds. Positive x moves it
        // right and positive y moves it up. For example, radius 8 px, right 100, top 0, x 2 and y
        // 3 give the centre (94, 5).
        if (shown) canvas.drawCircle(bounds.right + x - radius, bounds.top - y + radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
