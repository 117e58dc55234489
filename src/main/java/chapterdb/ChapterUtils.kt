package chapterdb

import hg.NovelRepository
import model.Chapter
import yk.AccountEvent

/** The books and chapters stored on the device. */
object ChapterUtils {
    @JvmStatic
    fun queryBook(bookId: String): AccountEvent? = NovelRepository.instance.getBook(bookId)

    /**
     * Every chapter of the book as the DAO returns it, with or without text.
     */
    @JvmStatic
    fun queryChapters(bookId: String): List<Chapter> = NovelRepository.instance.getDatabase().getChapterDao().getChapters(bookId)
}
