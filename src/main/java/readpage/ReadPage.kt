package readpage

/** A page of the reader: its info and, for a text page, the range of the chapter's text it holds. */
class ReadPage(val info: PageInfo, val start: Int = 0, val end: Int = 0) {
    var height = 0
        /**
         * Changed only through setHeight; 0 until that is called.
         */
        private set

    fun setHeight(height: Int) {
        this.height = height
    }

    companion object
}

/**
 * A page with the empty range 0 to 0.
 */
fun ReadPage.Companion.create(info: PageInfo): ReadPage = ReadPage(info)
