/*
 * Room row holding one pending log string. Insert it with id null so Room assigns an increasing
 * key.
 */
package com.velmebex.express.log

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class PrismLogData(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    @ColumnInfo(name = "log_detail")
    val log_detail:String) : Serializable
