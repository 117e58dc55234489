/*
 * Builds a bottom bar of evenly spaced icon-and-label buttons with a divider line along its top
 * edge. setButtons rebuilds the row from a list of ids, and addButton maps each id to an icon and
 * title. Each button's clicks go through this view's onClick to the listener given in
 * setOnItemClickListener. dispatchDraw paints the divider over the children.
 */
package com.teltatra.novel.view.bar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.teltatra.kibo.drawable.KBRippleDrawable
import com.teltatra.kibo.res.KBColorStateList
import com.teltatra.kibo.widget.KBImageTextView
import com.teltatra.kibo.widget.KBLinearLayout
import res.ColorIds
import res.IconIds
import res.StringIds
import skin.SkinAttrs
import skin.SkinManager
import uikit.DensityUtils

class NovelEditToolBar constructor(context: Context, attrs: AttributeSet? = null) :
    KBLinearLayout(context, attrs), View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called, so clicks before that do nothing.
     */
    private var onItemClickListener: OnClickListener? = null
    private val dividerPaint: Paint = Paint()

    init {
        dividerPaint.strokeWidth = 1f
        dividerPaint.style = Paint.Style.FILL_AND_STROKE

        gravity = Gravity.CENTER
        setBackgroundResource(SkinAttrs.toolbarBackground)
        setMinimumHeight(DensityUtils.dp(52))
    }

    private fun addButton(id: Int): KBImageTextView {
        val button = KBImageTextView(context, 3)
        button.setDistanceBetweenImageAndText(DensityUtils.dp(3))
        button.setImageSize(DensityUtils.dp(24), DensityUtils.dp(24))
        button.setUseMaskForSkin()
        // Label and icon get the same color list, foreground three times and then textDisabled, so
        // they change color together.
        button.textView.setTextColor(
            KBColorStateList(
                SkinAttrs.foreground,
                SkinAttrs.foreground,
                SkinAttrs.foreground,
                ColorIds.textDisabled
            )
        )
        button.setTextSize(DensityUtils.dp(10))
        button.id = id
        button.setOnClickListener(this)
        button.setImageResource(getIcon(id))
        button.imageView.let {
            it.setImageTintList(KBColorStateList(SkinAttrs.foreground, SkinAttrs.foreground, SkinAttrs.foreground, ColorIds.textDisabled))
            it.setImageTintMode(PorterDuff.Mode.SRC_IN)
        }
        button.setText(DensityUtils.getString(getTitle(id)))
        button.setSingleLine(false)
        button.textView.layoutParams.let {
            it?.width = ViewGroup.LayoutParams.MATCH_PARENT
            button.setTextGravity(Gravity.CENTER)
        }
        // Zero width with weight 1 splits the bar's width equally among all buttons.
        val lp = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.weight = 1f
        val ripple = KBRippleDrawable().apply {
            setRadius(DensityUtils.dp(90), DensityUtils.dp(90))
        }
        ripple.attachToView(button, false, true)

        addView(button, lp)
        return button
    }

    /**
     * Any id other than firstButtonId or secondButtonId, thirdButtonId included, falls back to the
     * first button's icon; getTitle does the same for the label.
     */
    private fun getIcon(id: Int): Int {
        return when (id) {
            firstButtonId -> IconIds.editFirstButton
            secondButtonId -> IconIds.editSecondButton
            else -> IconIds.editFirstButton
        }
    }

    private fun getTitle(id: Int): Int {
        return when (id) {
            firstButtonId -> StringIds.editFirstButton
            secondButtonId -> StringIds.editSecondButton
            else -> StringIds.editFirstButton
        }
    }

    fun setOnItemClickListener(listener: OnClickListener) {
        onItemClickListener = listener
    }

    fun setButtons(ids: IntArray) {
        // Clears earlier buttons so repeated calls replace the row; a duplicate id in ids adds two
        // views with the same id.
        removeAllViews()
        for (id in ids) {
            addButton(id)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn after the children so the line sits on top of them; the color is read on every
        // draw, so a skin change needs no extra code here.
        super.dispatchDraw(canvas)
        SkinManager.getSkinResources().getColor(SkinAttrs.divider).let {
            dividerPaint.color = it

        }
        canvas.drawLine(
            0f,
            0f,
            width.toFloat(),
            0f,
            dividerPaint
        )
    }

    override fun onClick(v: View) {
        onItemClickListener?.onClick(v)
    }

    companion object {
        /**
         * Generated once when the companion is initialized, so the ids differ from each other and
         * stay fixed for the process.
         */
        val firstButtonId = View.generateViewId()
        val secondButtonId = View.generateViewId()
        private val thirdButtonId = View.generateViewId()
    }
}
