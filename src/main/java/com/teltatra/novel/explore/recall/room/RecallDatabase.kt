/*
 * A Room database type that exposes only the recall DAO, through one abstract getter.
 */
package com.teltatra.novel.explore.recall.room

import androidx.room.RoomDatabase
import oh.RecallDao

abstract class RecallDatabase: RoomDatabase() {
    abstract fun getRecallDao(): RecallDao
}
