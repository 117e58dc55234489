package com.teltatra.framework.page

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import com.teltatra.kibo.widget.KBLinearLayout
import com.teltatra.kibo.widget.KBTextView

/** A page of a title over lines of text, and what a subclass adds below them. */
abstract class TitledPage(context: Context, url: String?, title: String, lines: List<String>) : Page(context, url) {
    protected val root = KBLinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // 22f goes through TextView's float setter, which takes sp, not pixels.
        addView(KBTextView(context).apply { text = title; textSize = 22f })
        // An empty list leaves only the title. Lines show in list order.
        lines.forEach { line -> addView(KBTextView(context).apply { text = line }) }
    }

    override fun getView(): View = root
}
