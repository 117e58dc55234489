package oj

import com.teltatra.novel.content.action.popup.NoteAddedCallback
import com.tencent.common.manifest.EventMessage
import hg.NovelRepository
import p10.EventBus
import yk.AccountEvent
import zk.MarkNote

/** Adds and deletes a book's marks in the local database; a deletion is announced unless told not to. */
object NoteManager {
    const val EVENT_DELETE_NOTES = "event_delete_notes"

    private fun dao() = NovelRepository.instance.getDatabase().getMarkNoteDao()

    /** Stores the mark made in the book (source: where it was made) and tells the callback. */
    @JvmStatic
    fun addNote(source: Int, note: MarkNote, book: AccountEvent, callback: NoteAddedCallback) {
        note.bookId = book.bookId
        note.id = dao().insertMark(note)
        callback.onNoteAdded(note)
    }

    @JvmStatic
    @JvmOverloads
    fun deleteNote(note: MarkNote, book: AccountEvent, notify: Boolean = true) {
        dao().deleteMark(book.bookId, note.chapterId, note.content)
        if (notify) EventBus.getDefault().emit(EventMessage(EVENT_DELETE_NOTES, listOf(note)))
    }
}
