/*
 * Splits a chapter into pages. StaticLayout first wraps the text to the page width. Runs of
 * consecutive lines whose combined height fits the page height then become ReadPages, which are
 * appended to the params' page list before the chain moves to its next step.
 */
package pipeline

import android.text.Layout
import android.text.StaticLayout
import layoutdata.PageLayoutParams
import readpage.PageInfo
import readpage.ReadPage

/** Breaks the chapter's text into lines of the page width and the lines into pages of the page height. */
object TextLayoutStep : LayoutStep<PageLayoutParams>() {
    override fun layout(chain: LayoutChain<PageLayoutParams>) {
        val params = chain.getPageParams()
        // Null content is laid out as an empty string and still produces a page.
        val text = params.getChapter().content.orEmpty()
        // Clamping the width to at least 1 means a zero or negative page width still builds a
        // layout.
        val lines = StaticLayout.Builder.obtain(text, 0, text.length, params.paint, params.width.coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_NORMAL).build()
        var line = 0
        // The second condition forces a page when the list is still empty after every line is
        // used.
        while (line < lines.lineCount || params.getLayoutPages().isEmpty()) {
            val top = lines.getLineTop(line)
            var last = line
            while (last + 1 < lines.lineCount && lines.getLineBottom(last + 1) - top <= params.height) last++
            val info = PageInfo(PageInfo.TEXT, params.getChapter(), params.getBookInfo())
            // Start and end are character offsets into the chapter text.
            params.getLayoutPages().add(ReadPage(info, lines.getLineStart(line), lines.getLineEnd(last.coerceAtMost(lines.lineCount - 1))))
            line = last + 1
        }
        chain.process()
    }
}
