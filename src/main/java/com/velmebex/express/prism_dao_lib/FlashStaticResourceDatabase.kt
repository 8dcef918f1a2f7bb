/*
 * Builds the single app-wide Room database on first access; a schema change without a migration
 * wipes the stored rows.
 */
package com.velmebex.express.prism_dao_lib

import androidx.room.Room
import com.velmebex.core.app.ExpressApplication

val flashPrismDatabase: PrismDatabase =
    Room.databaseBuilder(ExpressApplication.instance(), PrismDatabase::class.java, "flash-express-prism")
        .fallbackToDestructiveMigration().build()
