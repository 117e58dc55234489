package com.teltatra.kibo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class KBImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs)
