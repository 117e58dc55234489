package com.teltatra.kibo.widget

import android.content.Context
import android.view.Gravity

/** An image and a text side by side (orientation 0) or stacked (1 and above: horizontal is 1). */
class KBImageTextView(context: Context, orientation: Int) : KBLinearLayout(context) {
    val imageView = KBImageView(context)
    val textView = KBTextView(context)

    init {
        // Only 1 is horizontal. 0 and every other value stack the text under the image.
        this.orientation = if (orientation == 1) HORIZONTAL else VERTICAL
        gravity = Gravity.CENTER
        addView(imageView)
        addView(textView)
    }

    fun setDistanceBetweenImageAndText(px: Int) {
        // The gap becomes start padding side by side and top padding when stacked. For example, 8
        // px in a vertical layout gives top 8 and start 0.
        textView.setPaddingRelative(if (orientation == HORIZONTAL) px else 0, if (orientation == VERTICAL) px else 0, 0, 0)
    }
}
