/*
 * Builds the reader's horizontal title bar from a dimmed icon, a single-line title that takes the
 * spare width, and a 104dp container holding a pill-shaped action button with an icon and a label.
 * The bar's height and top padding include the status bar height. Callers fill the icon and title
 * through getters and can register a container click handler, which fires the button's click
 * first.
 */
package com.teltatra.novel.content.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.teltatra.kibo.drawable.RoundRectDrawable
import com.teltatra.kibo.res.KBColorStateList
import com.teltatra.kibo.widget.KBImageTextView
import com.teltatra.kibo.widget.KBImageView
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import oe.ToolBarConfig
import ql.R
import t8.AppContext
import ua.SkinColor
import uh.DensityUtils
import ec.ScaleHelper
import kq.StatusBarHelper

class ReadViewTitleBar(context: Context, attrs: AttributeSet? = null) :
    KBLinearLayout(context, attrs) {
    private val icon: KBImageView
    private val title: KBTextView
    private val actionContainer: KBLinearLayout
    private val actionButton: KBImageTextView


    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Minimum height is the title bar height plus the status bar height. That same status bar
        // height is used as top padding, so the row below it keeps the title bar height.
        minimumHeight = ToolBarConfig.getTitleBarHeight() + StatusBarHelper.getStatusBarHeight(context)
        setPaddingRelative(0, StatusBarHelper.getStatusBarHeight(context), 0, 0)
        // Each child is built in a lambda that runs at once, setting the val and adding the view
        // in order. The button must come last because it is added into actionContainer.
        this.icon = icon@{
            val content = KBImageView(context)
            // A generated id shared by every title bar, taken from the companion.
            content.id = imageViewId
            content.alpha = 0.25f
            content.setAutoMirror(true)
            content.setImageResource(R.drawable.title_icon)
            content.setPaddingRelative(ScaleHelper.scale(20), 0, 0, 0)
            content.imageTintList = KBColorStateList(SkinColor.textColor)
            addView(
                content,
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ScaleHelper.scale(16)
                )
            )
            content
        }.invoke()
        this.title = title@{
            val content = KBTextView(context)
            content.alpha = 0.25f
            content.setTextSize(ScaleHelper.scale(14))
            content.setSingleLine()
            content.ellipsize = TextUtils.TruncateAt.END
            content.setTextColorResource(SkinColor.textColor)
            // Zero width with weight 1 lets the title fill whatever the icon and container leave,
            // cut off with an ellipsis at the end.
            val layoutParams = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 1f
            layoutParams.marginEnd = ScaleHelper.scale(4)
            addView(content, layoutParams)
            content
        }.invoke()
        this.actionContainer = container@{
            val content = KBLinearLayout(context)
            content.id = layoutId
            content.orientation = HORIZONTAL
            content.gravity = Gravity.CENTER_VERTICAL
            addView(
                content,
                LayoutParams(
                    DensityUtils.dpToPx(104),
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            content
        }.invoke()
        this.actionButton = action@{
            val content = KBImageTextView(context, 1)
            content.background = RoundRectDrawable(
                DensityUtils.dpToPx(100),
                9,
                R.color.action_background_normal,
                R.color.action_background_pressed
            )
            content.imageView.setImageResource(R.drawable.action_icon)
            content.imageView.imageTintList = KBColorStateList(SkinColor.iconColor)
            content.imageView.layoutParams =
                LayoutParams(DensityUtils.dpToPx(8), DensityUtils.dpToPx(8))
            content.setDistanceBetweenImageAndText(DensityUtils.dpToPx(4))
            content.textView.alpha = 0.4f
            content.textView.text = AppContext.getContext().getString(R.string.action_text)
            content.textView.setTextSizeInPx(DensityUtils.dpToPx(11))
            content.textView.setTextColorResource(SkinColor.labelColor)
            val layoutParams =
                LayoutParams(DensityUtils.dpToPx(56), DensityUtils.dpToPx(20))
            layoutParams.marginStart = ScaleHelper.scale(24)
            layoutParams.marginEnd = ScaleHelper.scale(24)
            actionContainer.addView(content, layoutParams)
            content
        }.invoke()
    }

    fun getIcon(): KBImageView {
        return icon
    }

    fun getTitle(): KBTextView {
        return title
    }

    /**
     * A container click first performs the button's click and then calls the listener with the
     * container as the view.
     */
    fun setOnContainerClickListener(listener: View.OnClickListener) {
        actionContainer.setOnClickListener {
            actionButton.performClick()
            listener.onClick(it)
        }
    }

    companion object {
        /**
         * Generated once when the companion loads, so all instances share these ids.
         */
        val imageViewId = View.generateViewId()
        val layoutId = View.generateViewId()

    }
}
