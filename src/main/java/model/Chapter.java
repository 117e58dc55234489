package model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import java.io.Serializable;

import tp.ByteStream;
import tp.ServerResponse;

/**
 * One chapter of a book, by index; status "0" is free to read. A row of the local database and a
 * struct of the wire codec.
 */
@Entity(tableName = "chapter", primaryKeys = {"bookId", "chapterIndex"})
public class Chapter extends ServerResponse implements Serializable {
    @NonNull
    private String bookId = "";
    private int chapterIndex;
    private String title;
    private String content;
    private String status;

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public void setBookId(@NonNull String bookId) {
        this.bookId = bookId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    /** The chapter's id: its book and index. */
    public String getChapterId() {
        return bookId + "/" + chapterIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeTo(@NonNull ByteStream output) {
        output.write(bookId, 0);
        output.write(chapterIndex, 1);
        output.write(title, 2);
        output.write(content, 3);
        output.write(status, 4);
    }

    @Override
    public void readFrom(@NonNull ByteStream input) {
        bookId = input.read(bookId, 0, true);
        chapterIndex = input.read(chapterIndex, 1, true);
        title = input.read(title, 2, false);
        content = input.read(content, 3, false);
        status = input.read(status, 4, false);
    }
}
