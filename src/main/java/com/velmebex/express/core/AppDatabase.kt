/*
 * Declares the Room database holding only message_note, and one shared instance stored in the file
 * flash-express.
 */
package com.velmebex.express.core

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.velmebex.core.app.ExpressApplication

import com.velmebex.express.configuration.data.MessageDao
import com.velmebex.express.configuration.data.MessageTableItem

/**
 * The schema is at version 1, and schema export is turned off.
 */
@Database(entities = [MessageTableItem::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun messageDao(): MessageDao
}

/**
 * This is a top-level instance built from the application context of ExpressApplication.
 */
val flashAppDatabase =
    Room.databaseBuilder(
        ExpressApplication.instance(),
        AppDatabase::class.java,
        "flash-express"
    )
        .build()
