package hg

import androidx.room.Entity

/** A chapter saved for reading offline. */
@Entity(tableName = "download", primaryKeys = ["bookId", "chapterIndex"])
data class Download(val bookId: String, val chapterIndex: Int)
