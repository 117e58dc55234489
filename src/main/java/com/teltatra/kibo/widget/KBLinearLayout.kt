/*
 * A LinearLayout with Java overloads for its constructor and no behaviour of its own.
 */
package com.teltatra.kibo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class KBLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
