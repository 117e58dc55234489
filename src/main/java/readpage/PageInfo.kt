package readpage

import model.Chapter
import yk.AccountEvent

/** What a page shows: its type (TEXT, or RECOMMEND for a recommend card), the chapter and the book. */
class PageInfo(val type: Int, val chapter: Chapter, val book: AccountEvent) {
    companion object {
        const val TEXT = 0
        /**
         * TEXT pages hold a range of the text; RECOMMEND pages show a card.
         */
        const val RECOMMEND = 6
    }
}
