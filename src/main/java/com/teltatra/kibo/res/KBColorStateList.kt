package com.teltatra.kibo.res

import android.content.res.ColorStateList
import t8.AppContext

/** The colour resource in every state. */
class KBColorStateList(colorRes: Int) : ColorStateList(arrayOf(intArrayOf()), intArrayOf(AppContext.getContext().getColor(colorRes)))
