/*
 * Holds one book's metadata and reading position in two forms: a Room row keyed by bookId and a
 * tagged record for the ByteStream codec. writeTo and readFrom walk the same fields under tags 0
 * to 11, so a record written by one is read back by the other. type is left out of both, and out
 * of the table. progress derives a percentage from the stored position.
 */
package yk;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.Serializable;

import tp.ByteStream;
import tp.ServerResponse;

/**
 * The book that the app reads: what the server tells of it and how far the reader is in it. It is
 * a row of the local database and a struct of the wire codec.
 */
@Entity(tableName = "novel")
public class AccountEvent extends ServerResponse implements Serializable {
    /**
     * Room needs a non-null key, so bookId starts empty rather than null.
     */
    @PrimaryKey
    @NonNull
    private String bookId = "";
    private String title;
    /** The title of the chapter being read. */
    private String chapter;
    private int chapterIndex;
    private int chapterOffset;
    private int status;
    private int bookType;
    private boolean needSubscribe;
    private int version;
    private int chapterCount;
    private String imageUrl;
    private long lastReadTime;
    /** The account event (AccountKeys) that the book is handed on with to the content extensions; not stored. */
    @Ignore
    private int type;

    @NonNull
    public String getBookId() {
        return bookId;
    }

    public void setBookId(@NonNull String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getChapterOffset() {
        return chapterOffset;
    }

    public void setChapterOffset(int chapterOffset) {
        this.chapterOffset = chapterOffset;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public boolean getNeedSubscribe() {
        return needSubscribe;
    }

    public void setNeedSubscribe(boolean needSubscribe) {
        this.needSubscribe = needSubscribe;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    /** How far the book is read, in percent of its chapters. */
    public int progress() {
        // Adds one to chapterIndex, so index 4 of 10 chapters gives 5 * 100 / 10 = 50 and index 9
        // gives 100; integer division rounds down. A count of 0 or less returns 0 instead of
        // dividing by zero, and min holds an index past the end at 100.
        return chapterCount <= 0 ? 0 : Math.min(100, (chapterIndex + 1) * 100 / chapterCount);
    }

    @Override
    public void writeTo(@NonNull ByteStream output) {
        // Each tag must stay paired with the same field in readFrom; changing or reusing one would
        // put values into the wrong fields when read back.
        output.write(bookId, 0);
        output.write(title, 1);
        output.write(chapter, 2);
        output.write(chapterIndex, 3);
        output.write(chapterOffset, 4);
        output.write(status, 5);
        output.write(bookType, 6);
        output.write(needSubscribe, 7);
        output.write(version, 8);
        output.write(chapterCount, 9);
        output.write(imageUrl, 10);
        output.write(lastReadTime, 11);
    }

    @Override
    public void readFrom(@NonNull ByteStream input) {
        // Only bookId is read with the required flag set; the others are read as optional, each
        // passing in the field's current value.
        bookId = input.read(bookId, 0, true);
        title = input.read(title, 1, false);
        chapter = input.read(chapter, 2, false);
        chapterIndex = input.read(chapterIndex, 3, false);
        chapterOffset = input.read(chapterOffset, 4, false);
        status = input.read(status, 5, false);
        bookType = input.read(bookType, 6, false);
        needSubscribe = input.read(needSubscribe, 7, false);
        version = input.read(version, 8, false);
        chapterCount = input.read(chapterCount, 9, false);
        imageUrl = input.read(imageUrl, 10, false);
        lastReadTime = input.read(lastReadTime, 11, false);
    }
}
