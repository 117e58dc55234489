/*
 * Room access to stored chapters: it reads a book's chapters in chapter order and inserts
 * chapters, replacing rows with the same key.
 */
package hg

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import model.Chapter

@Dao
interface ChapterDao {
    @Query("SELECT * FROM chapter WHERE bookId = :bookId ORDER BY chapterIndex")
    fun getChapters(bookId: String): List<Chapter>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertChapters(chapters: List<Chapter>)
}
