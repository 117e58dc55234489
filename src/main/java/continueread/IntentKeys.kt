package continueread

/** The extras of the intents that open a book from a notification. */
object IntentKeys {
    /**
     * The senders and readers of these extras must use the same keys.
     */
    @JvmStatic
    fun getBookIdKey(): String = "book_id"

    @JvmStatic
    fun getChapterIdKey(): String = "chapter_id"

    /** Where the reminder came from (ContinueReadSource). */
    @JvmStatic
    fun getFromKey(): String = "from"
}
