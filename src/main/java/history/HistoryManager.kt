package history

import hg.NovelRepository
import yk.AccountEvent

/**
 * getLastReadBook scans every stored book for the largest lastReadTime.
 */
object HistoryManager {
    /** The book read last, or null. */
    @JvmStatic
    fun getLastReadBook(): AccountEvent? = NovelRepository.instance.getBooks().maxByOrNull { it.lastReadTime }
}
