/*
 * Room access to the download rows, one per saved chapter, keyed by book id and chapter index.
 */
package hg

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DownloadDao {
    @Query("SELECT * FROM download")
    fun getAllDownloads(): List<Download>

    @Query("SELECT * FROM download WHERE bookId = :bookId")
    fun getDownloads(bookId: String): List<Download>

    @Query("DELETE FROM download WHERE bookId = :bookId AND chapterIndex = :chapterIndex")
    fun deleteDownload(bookId: String, chapterIndex: Int)

    /**
     * NovelRepository.isDownloaded takes any count above 0 to mean the book has a saved chapter.
     */
    @Query("SELECT COUNT(*) FROM download WHERE bookId = :bookId")
    fun countDownloads(bookId: String): Int

    /**
     * REPLACE overwrites a chapter that is already saved instead of failing on the key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDownloads(downloads: List<Download>)

    @Query("DELETE FROM download")
    fun deleteAll()
}
