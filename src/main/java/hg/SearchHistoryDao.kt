/*
 * Reads the books the user searched for, most recently read first.
 */
package hg

import androidx.room.Dao
import androidx.room.Query
import yk.AccountEvent

@Dao
interface SearchHistoryDao {
    @Query("SELECT * FROM search_history ORDER BY lastReadTime DESC")
    fun getAllBooks(): List<AccountEvent>
}
