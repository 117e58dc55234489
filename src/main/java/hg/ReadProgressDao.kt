/*
 * Room access to each book's reading position; there is one progress row per book id, and an
 * insert replaces the existing row.
 */
package hg

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ReadProgressDao {
    @Query("SELECT * FROM progress")
    fun getAllProgress(): List<ReadProgress>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProgress(progress: List<ReadProgress>)

    @Query("DELETE FROM progress")
    fun deleteAll()
}
