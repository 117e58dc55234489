package dl

import yk.NoteChange
import zk.MarkNote

/**
 * The marks of the chapter in the reader, and the change the last marked passage makes: a passage
 * marked already is removed; otherwise it is added and the marks it overlaps are removed.
 */
class MarkNoteStore {
    private var notes: List<MarkNote> = emptyList()
    private var change = NoteChange(false, null, emptyList(), emptyList())

    fun getNotes(): List<MarkNote> = notes

    fun setNotes(notes: List<MarkNote>) {
        this.notes = notes
    }

    fun getContentChange(): NoteChange = change

    fun mark(note: MarkNote) {
        // A match needs the same chapter and identical text. Offset is not compared.
        val same = notes.filter { it.chapterId == note.chapterId && it.content == note.content }
        change = if (same.isNotEmpty()) {
            NoteChange(false, null, same, notes)
        } else {
            // Offset 10, length 5 gives end 15. A mark at 12 of length 8 overlaps; one starting at
            // 15 does not.
            val end = note.offset + note.content.length
            NoteChange(true, note, notes.filter { it.chapterId == note.chapterId && it.offset < end && note.offset < it.offset + it.content.length }, notes)
        }
    }
}
