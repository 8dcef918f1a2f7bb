package com.velmebex.express.core

import androidx.room.Database
import androidx.room.RoomDatabase

import com.velmebex.express.configuration.data.MessageDao
import com.velmebex.express.configuration.data.MessageTableItem

@Database(entities = [MessageTableItem::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
}
