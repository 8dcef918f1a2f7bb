/*
 * Declares the Room schema at version 1, holding only PrismLogData rows, and exposes their DAO;
 * Room generates the implementation.
 */
package com.velmebex.express.prism_dao_lib

import androidx.room.Database
import androidx.room.RoomDatabase
import com.velmebex.express.log.PrismLogDao
import com.velmebex.express.log.PrismLogData

@Database(entities = [PrismLogData::class], version = 1)
abstract class PrismDatabase : RoomDatabase() {
    abstract fun prismLogDao(): PrismLogDao
}
