package com.teltatra.kibo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

open class KBTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs)
