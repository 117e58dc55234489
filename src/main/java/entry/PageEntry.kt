package entry

import oe.CardHolder
import yk.AccountEvent

/** What the download page opens with: the book, and its offline card. */
class PageEntry(private val book: AccountEvent, private val card: CardHolder) {
    /**
     * Both values are fixed at construction.
     */
    fun getBook(): AccountEvent = book

    /** The card that shows the book's offline state. */
    fun getCard(): CardHolder = card
}
