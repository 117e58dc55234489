/*
 * Describes one underlined passage as a Room row with a generated id, plus the book, chapter,
 * chapter position, offset and text it covers. The five-value constructor and copyNote leave id at
 * 0, so inserting the result makes a new row.
 */
package zk;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/** One underline mark: the passage of a book's chapter, and where it starts. */
@Entity(tableName = "mark_note")
public class MarkNote implements Serializable {
    /**
     * Left at 0 until Room assigns a value on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    @NonNull
    private String bookId = "";
    @NonNull
    private String chapterId = "";
    private int chapterIndex;
    private int offset;
    @NonNull
    private String content = "";

    /**
     * Creates an empty mark whose text fields are empty strings, not null.
     */
    public MarkNote() {
    }

    public MarkNote(@NonNull String bookId, @NonNull String chapterId, int chapterIndex, int offset, @NonNull String content) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterIndex = chapterIndex;
        this.offset = offset;
        this.content = content;
    }

    /** The same mark, not yet stored. */
    public MarkNote copyNote() {
        // Copies everything except id, so the copy can be stored as a separate row without
        // clashing with the original's key.
        return new MarkNote(bookId, chapterId, chapterIndex, offset, content);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public void setBookId(@NonNull String bookId) {
        this.bookId = bookId;
    }

    @NonNull
    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(@NonNull String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @NonNull
    public String getContent() {
        return content;
    }

    public void setContent(@NonNull String content) {
        this.content = content;
    }
}
