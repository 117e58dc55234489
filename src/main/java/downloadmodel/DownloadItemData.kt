package downloadmodel

import com.teltatra.novel.R
import model.Chapter
import yk.AccountEvent

/** A group of a book's chapters on the download page, and its state: 0 to download, 1 downloaded. */
class DownloadItemData(private val book: AccountEvent, private val chapters: List<Chapter>, private val title: String, private val state: Int) {
    fun getBook(): AccountEvent = book

    fun getChapters(): List<Chapter> = chapters

    fun getTitle(): String = title

    fun getState(): Int = state

    /**
     * Any state other than 1 shows the to-download text.
     */
    fun stateText(): Int = if (state == DOWNLOADED) R.string.novel_download_group_done else R.string.novel_download_group

    companion object {
        /**
         * 0 is the to-download state.
         */
        const val DOWNLOADED = 1
    }
}
