package page

/** The URLs of the novel pages. */
object NovelPages {
    /** The reader, opened with the book in the extra "book". */
    @JvmStatic
    fun getReaderUrl(): String = "novelup://novel/reader"

    /** A book's detail page, opened with the book's id in the query "id". */
    @JvmStatic
    fun getDetailUrl(): String = "novelup://novel/detail"
}
