/*
 * Builds the reader's toolbar as a frame whose children are placed by gravity. These are a
 * start-aligned text, a centered, underlined ads-free tip that is added only when free time is
 * enabled, an end-aligned text, and a battery view, also at the end. Getters expose each child so
 * callers can set the texts and the battery level.
 */
package com.teltatra.novel.content.view

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.ad.free.AdsFreeManager
import oe.ToolBarConfig
import ql.R
import ua.SkinColor
import uh.DensityUtils
import ec.ScaleHelper

class ReadViewToolBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val centerText: KBTextView
    private val leftText: KBTextView
    private val rightText: KBTextView
    private val batteryView: BatteryView

    init {
        // Minimum height comes from the toolbar config, with 24 scaled units of horizontal padding
        // on both sides.
        minimumHeight = ToolBarConfig.getToolBarHeight()
        ScaleHelper.also {
            setPaddingRelative(it.scale(24), 0, it.scale(24), 0)
        }
        // Placed at the start edge and centered vertically.
        this.centerText = center@{
            val content = KBTextView(context)
            content.alpha = 0.25f
            content.setTextSize(ScaleHelper.scale(13))
            content.setTextColorResource(SkinColor.textColor)
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            addView(content, layoutParams)
            content
        }.invoke()
        this.leftText = left@{
            val content = KBTextView(context)
            content.alpha = 0.5f
            content.gravity = Gravity.CENTER
            content.setTextColorResource(SkinColor.textColor)
            // The size is given as dp converted to pixels, while the other texts use ScaleHelper.
            content.setTextSize(DensityUtils.dpToPxFloat(13))
            // The tip string is filled in with the ads-free time in seconds.
            content.text = String.format(
                DensityUtils.getString(R.string.ads_free_tip),
                AdsFreeManager.freeTimeSeconds
            )
            content.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.UNDERLINE_TEXT_FLAG
            DensityUtils.applyViewStyle(content)
            // The view is always built and returned, so getLeftText always has a view, but it
            // joins the frame only when free time is enabled and otherwise stays detached.
            if (AdsFreeManager.isFreeTimeEnabled) {
                val layoutParams = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                layoutParams.gravity = Gravity.CENTER
                addView(content, layoutParams)
            }
            content
        }.invoke()
        this.rightText = right@{
            val content = KBTextView(context)
            content.alpha = 0.25f
            content.setTextSize(ScaleHelper.scale(13))
            content.setTextColorResource(SkinColor.textColor)
            val layoutParams = LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            // The 26dp end margin moves this text in from the end edge, where the battery view
            // also sits.
            layoutParams.marginEnd = DensityUtils.dpToPx(26)
            addView(content, layoutParams)
            content
        }.invoke()
        this.batteryView = battery@{
            val content = BatteryView(context)
            content.alpha = 0.25f
            // The battery view is 20 by 10 scaled units with no end margin, so it sits at the
            // padded end edge.
            val layoutParams = LayoutParams(
                ScaleHelper.scale(20),
                ScaleHelper.scale(10)
            )
            layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            addView(content, layoutParams)
            content
        }.invoke()
    }

    fun getCenterText(): KBTextView {
        return centerText
    }

    fun getLeftText(): KBTextView {
        return leftText
    }

    fun getBatteryView(): BatteryView {
        return batteryView
    }

    fun getRightText(): KBTextView {
        return rightText
    }

}
