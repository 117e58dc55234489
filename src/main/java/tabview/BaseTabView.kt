/*
 * Lays out an icon above its label and recolours both whenever the selected state changes.
 * Subclasses choose the icon through getImageDrawable and the colours through the two colour-id
 * hooks. The init block and setSelected both go through updateColors, so the hooks alone decide
 * what is drawn.
 */
package tabview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import com.teltatra.kibo.widget.KBImageView
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import res.IconSizes
import uh.DensityUtils

/**
 * A button of the home page's tab bar: an icon over a label, coloured by its selected state.
 */
abstract class BaseTabView(context: Context, listener: View.OnClickListener) : KBLinearLayout(context) {
    val imageView = KBImageView(context)
    val textView = KBTextView(context)

    var text: CharSequence
        get() = textView.text
        set(value) {
            textView.text = value
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(imageView, LayoutParams(DensityUtils.dp(IconSizes.iconSize), DensityUtils.dp(IconSizes.iconSize)))
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener(listener)
        // This runs from the base init block, before a subclass's own properties are initialized.
        // An override must not rely on subclass fields yet.
        getImageDrawable()?.let { imageView.setImageDrawable(it) }
        updateColors()
    }

    /** The icon, when the tab draws its own. */
    open fun getImageDrawable(): Drawable? = null

    /**
     * By default the icon tint follows the label colour: tab_selected when selected, otherwise
     * tab_normal.
     */
    open fun getImageStateColorId(isSelected: Boolean): Int = getTextColorId(isSelected)

    open fun getTextColorId(isSelected: Boolean): Int = if (isSelected) R.color.tab_selected else R.color.tab_normal

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        updateColors()
    }

    private fun updateColors() {
        // The colour is read from isSelected each time, so a subclass that overrides the hooks
        // only needs another setSelected to refresh.
        textView.setTextColor(context.getColor(getTextColorId(isSelected)))
        imageView.imageTintList = ColorStateList.valueOf(context.getColor(getImageStateColorId(isSelected)))
    }
}
