/*
 * Room access to the novel table of library books, keyed by book id.
 */
package hg

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import yk.AccountEvent

@Dao
interface NovelDao {
    @Query("SELECT * FROM novel WHERE bookId = :bookId")
    fun getBook(bookId: String): AccountEvent?

    @Query("SELECT * FROM novel ORDER BY lastReadTime DESC")
    fun getAllBooks(): List<AccountEvent>

    /**
     * REPLACE lets addBook, which ReadHistory calls each time a book opens or closes, save the
     * same book again and overwrite its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertBook(book: AccountEvent)

    @Query("DELETE FROM novel")
    fun deleteAll()
}
