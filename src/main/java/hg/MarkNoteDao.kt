/*
 * Room access to the mark_note table of reading marks.
 */
package hg

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import zk.MarkNote

@Dao
interface MarkNoteDao {
    /**
     * Sorting by id makes the last mark in a list the one with the highest id, which
     * NoteRepository uses as a book's note position.
     */
    @Query("SELECT * FROM mark_note ORDER BY id")
    fun getAllMarks(): List<MarkNote>

    @Query("SELECT * FROM mark_note WHERE bookId = :bookId ORDER BY id")
    fun getMarks(bookId: String): List<MarkNote>

    @Query("SELECT COUNT(*) FROM mark_note WHERE bookId = :bookId")
    fun countMarks(bookId: String): Int

    /**
     * Has no conflict strategy, so an insert with an existing key fails; it returns the new row
     * id.
     */
    @Insert
    fun insertMark(mark: MarkNote): Long

    @Query("DELETE FROM mark_note WHERE bookId = :bookId AND chapterId = :chapterId AND content = :content")
    fun deleteMark(bookId: String, chapterId: String, content: String)
}
