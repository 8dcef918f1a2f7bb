/*
 * One row of message_note, keyed by msg_id so REPLACE inserts overwrite by id; read_state is the
 * only mutable field, and Serializable lets a row travel in an Intent or Bundle.
 */
package com.velmebex.express.configuration.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "message_note")
data class MessageTableItem(
    var read_state: String,
    @PrimaryKey @ColumnInfo(name = "msg_id") val msg_id: String,
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "push_time") val push_time: String,
    @ColumnInfo(name = "top_state") val top_state: Int,
    @ColumnInfo(name = "category") val category: String,
    @ColumnInfo(name = "update_state") val update_state: String,
    @ColumnInfo(name = "type") val type: Int
    ) : Serializable
