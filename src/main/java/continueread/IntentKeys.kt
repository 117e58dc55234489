package continueread

/** The extras of the intents that open a book from a notification. */
object IntentKeys {
    @JvmStatic
    fun getBookIdKey(): String = "book_id"
}
