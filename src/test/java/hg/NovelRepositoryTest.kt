/*
 * Writes a book, two chapters, a download and a reading progress through NovelRepository, then
 * reads them back through the database's DAOs to check they were stored. It then checks that
 * clearData empties books, downloads and progress but keeps book 1's chapters. Finally, it checks
 * that a book inserted through the DAO after clearing is found once reloadData has run.
 */
package hg

import model.Chapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yk.AccountEvent

@RunWith(RobolectricTestRunner::class)
class NovelRepositoryTest {
    @Test
    fun whatIsWrittenIsReadBackFromTheDatabaseAndClearDataEmptiesIt() {
        val repository = NovelRepository.instance
        repository.addBook(AccountEvent().apply { bookId = "1"; title = "A"; chapterIndex = 3 })
        repository.addChapters(listOf(Chapter().apply { bookId = "1"; chapterIndex = 0; title = "c0" },
            Chapter().apply { bookId = "1"; chapterIndex = 1; title = "c1" }))
        repository.addDownloads(listOf(Download("1", 0)))
        repository.getProgressDao().insertProgress(listOf(ReadProgress("1", 1, 20, 5L)))

        val db = repository.getDatabase()
        assertEquals(listOf("A"), db.getNovelDao().getAllBooks().map { it.title })
        assertEquals(listOf("c0", "c1"), db.getChapterDao().getChapters("1").map { it.title })
        assertEquals(listOf(Download("1", 0)), db.getDownloadDao().getAllDownloads())
        assertEquals(listOf(ReadProgress("1", 1, 20, 5L)), db.getReadProgressDao().getAllProgress())
        // isDownloaded is true for book 1, which has a Download row, and false for an id that was
        // never written.
        assertTrue(repository.isDownloaded("1"))
        assertFalse(repository.isDownloaded("2"))

        db.getNovelDao().insertBook(AccountEvent().apply { bookId = "2"; title = "B" })
        // A book inserted straight through the DAO is already returned by getBook at this point.
        assertEquals("B", repository.getBook("2")?.title)
        repository.clearData()
        assertTrue(db.getNovelDao().getAllBooks().isEmpty())
        // Chapters are not removed by clearData: both rows for book 1 remain.
        assertEquals(2, db.getChapterDao().getChapters("1").size)
        assertTrue(db.getDownloadDao().getAllDownloads().isEmpty())
        assertTrue(db.getReadProgressDao().getAllProgress().isEmpty())
        assertNull(repository.getBook("1"))

        db.getNovelDao().insertBook(AccountEvent().apply { bookId = "3"; title = "C" })
        // reloadData runs after clearData and before book 3 is looked up through the repository.
        repository.reloadData()
        assertEquals("C", repository.getBook("3")?.title)
    }
}
