package layoutdata

import android.text.TextPaint
import model.Chapter
import readpage.ReadPage
import yk.AccountEvent

/** What a chapter is laid out with: the book, the chapter and its text, the page size and paint; and the pages made. */
class PageLayoutParams(private val book: AccountEvent, private val chapter: Chapter, val width: Int, val height: Int, val paint: TextPaint) {
    private val pages = ArrayList<ReadPage>()

    fun getBookInfo(): AccountEvent = book

    /** The chapter being laid out. */
    fun getChapter(): Chapter = chapter

    /**
     * Returns the live list, not a copy, so changes made through it are kept.
     */
    fun getLayoutPages(): MutableList<ReadPage> = pages
}
