/*
 * Shows the mark-word guide as a focusable popup centred in the anchor's window; a tap on the tip
 * closes it.
 */
package ag

import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import com.teltatra.kibo.widget.KBTextView
import com.teltatra.novel.R
import oe.NovelContentPage
import uh.DensityUtils

/** The mark-word guide: a tip over the reader's text that a tap closes. */
class MarkWordGuide(private val page: NovelContentPage) {
    fun show(anchor: View) {
        val tip = KBTextView(anchor.context).apply {
            setText(R.string.mark_word_guide)
            setBackgroundResource(R.color.guide_background)
            setTextColor(DensityUtils.getColor(R.color.guide_text))
            DensityUtils.dp(12).let { setPadding(it, it, it, it) }
        }
        // The true flag makes the popup focusable, so it takes touches while it is shown.
        val popup = PopupWindow(tip, WRAP_CONTENT, WRAP_CONTENT, true)
        // The listener is set after the popup is made because it has to close that popup.
        tip.setOnClickListener { popup.dismiss() }
        popup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
