package com.velmebex.express.core

import androidx.room.Room
import com.velmebex.core.app.ExpressApplication

val flashAppDatabase =
    Room.databaseBuilder(
        ExpressApplication.instance(),
        AppDatabase::class.java,
        "flash-express"
    )
        .addMigrations(MIGRATION_1_2)
        .addMigrations(MIGRATION_2_3)
        .build()
