package com.teltatra.kibo.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A view that redraws its colours when the skin changes. */
open class KBView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    /**
     * This only invalidates. Subclasses that cache colours must refresh them before calling super.
     */
    open fun switchSkin() {
        invalidate()
    }
}
