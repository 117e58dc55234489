/*
 * Holds one book's notes. The id, title and marks are fixed at construction, but the chapter index
 * and offset have setters so the last-mark position can move. The marks list is stored and
 * returned as the same reference the constructor received.
 */
package pc;

import java.io.Serializable;
import java.util.List;

import zk.MarkNote;

/** A book's notes: the book's id and title, where its last mark is, and its marks. */
public class NoteItem implements Serializable {
    private final String id;
    private final String title;
    /**
     * These two fields are not final, unlike the others, so the position can be updated without
     * rebuilding the item.
     */
    private int chapterIndex;
    private int offset;
    private final List<MarkNote> marks;

    public NoteItem(String id, String title, int chapterIndex, int offset, List<MarkNote> marks) {
        this.id = id;
        this.title = title;
        this.chapterIndex = chapterIndex;
        this.offset = offset;
        this.marks = marks;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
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

    public List<MarkNote> getMarks() {
        return marks;
    }
}
