/*
 * Declares the Room database at schema version 1 with six entity tables. Each abstract getter is
 * implemented by Room and returns the DAO for those tables, so callers reach storage only through
 * these getters.
 */
package com.teltatra.novel.data.dao

import androidx.room.Database
import androidx.room.RoomDatabase
import hg.ChapterDao
import hg.Download
import hg.DownloadDao
import hg.MarkNoteDao
import hg.NovelDao
import hg.ReadProgress
import hg.ReadProgressDao
import hg.SearchHistory
import hg.SearchHistoryDao
import model.Chapter
import yk.AccountEvent
import zk.MarkNote

/**
 * With exportSchema = false, Room writes no schema file at build time. Changing this entity list
 * or any entity's columns requires raising version.
 */
@Database(entities = [AccountEvent::class, Chapter::class, ReadProgress::class, Download::class, SearchHistory::class, MarkNote::class], version = 1, exportSchema = false)
abstract class NovelDataBase :RoomDatabase(){
    abstract fun getNovelDao(): NovelDao
    abstract fun getChapterDao(): ChapterDao
    abstract fun getReadProgressDao(): ReadProgressDao
    abstract fun getDownloadDao(): DownloadDao
    abstract fun getSearchHistoryDao(): SearchHistoryDao
    abstract fun getMarkNoteDao(): MarkNoteDao
}
