package com.teltatra.novel.data.dao

import androidx.room.RoomDatabase
import hg.ChapterDao
import hg.DownloadDao
import hg.NovelDao
import hg.ReadProgressDao
import hg.SearchHistoryDao

/**
 * Room generates the implementation of this class and of each abstract DAO getter.
 */
abstract class NovelDataBase :RoomDatabase(){
    abstract fun getNovelDao(): NovelDao
    abstract fun getChapterDao(): ChapterDao
    abstract fun getReadProgressDao(): ReadProgressDao
    abstract fun getDownloadDao(): DownloadDao
    abstract fun getSearchHistoryDao(): SearchHistoryDao
}
