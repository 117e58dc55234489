package listener

import model.Chapter
import progress.NovelData
import yk.AccountEvent

/** Hears the reading progress: a page read, a chapter's state changed, a book updated. */
interface NovelListener {
    fun onPageRead(novelData: NovelData?)

    fun onChapterChanged(chapterData: Chapter) {}

    fun onBookUpdated(bookData: AccountEvent) {}
}
