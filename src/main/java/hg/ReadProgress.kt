package hg

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Where the reader stopped in a book. */
@Entity(tableName = "progress")
data class ReadProgress(
    @PrimaryKey val bookId: String,
    val chapterIndex: Int,
    val chapterOffset: Int,
    val updateTime: Long,
)
