package hg

import pc.NoteItem
import yk.AccountEvent
import zk.MarkNote

/** The notes of the books, from the marks in the local database: a book's note is at its last mark. */
class NoteRepository private constructor() {
    private fun dao() = NovelRepository.instance.getDatabase().getMarkNoteDao()

    /**
     * One note per book that has marks; a book without marks gets none.
     */
    fun getAllNotes(): List<NoteItem> = dao().getAllMarks().groupBy { it.bookId }.map { (bookId, marks) -> note(bookId, marks) }

    /** The number of a book's marks. */
    fun countMarks(bookId: String): Int = dao().countMarks(bookId)

    /**
     * Null when the book has no marks.
     */
    fun findNote(bookId: String): NoteItem? = dao().getMarks(bookId).takeIf { it.isNotEmpty() }?.let { note(bookId, it) }

    fun findBook(bookId: String): AccountEvent? = NovelRepository.instance.getBook(bookId)

    /**
     * A book missing from the library gets an empty title; the position is the last mark's chapter
     * and offset.
     */
    private fun note(bookId: String, marks: List<MarkNote>) =
        NoteItem(bookId, findBook(bookId)?.title.orEmpty(), marks.last().chapterIndex, marks.last().offset, marks)

    companion object {
        @JvmStatic
        val instance = NoteRepository()
    }
}
