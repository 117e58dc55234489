package util

import page.NovelPages
import yk.AccountEvent

/**
 * A local book is told by a "local" prefix on its id; case matters.
 */
object NovelUtils {
    /** A book imported on the device rather than served. */
    @JvmStatic
    fun isLocal(book: AccountEvent): Boolean = book.bookId.startsWith("local")

    /** The URL of the book's detail page. */
    @JvmStatic
    fun buildRoute(book: AccountEvent): String = "${NovelPages.getDetailUrl()}?id=${book.bookId}"

    /** An image of an image list, by its URL. */
    @JvmStatic
    fun toImageItem(url: String): String = url
}
