/*
 * Room access to the message_note table: inserts replace any row with the same msg_id, deletes
 * work by entity or by id, and queries read all rows, read by time, or search titles.
 */
package com.velmebex.express.configuration.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface MessageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSingle(message: MessageTableItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(messageTableItems: List<MessageTableItem>)

    @Delete
    fun delete(message: MessageTableItem)

    @Delete
    fun deleteMore(messageTableItems: List<MessageTableItem>)

    @Query("SELECT * FROM message_note")
    fun queryAllItems(): List<MessageTableItem>

    /**
     * push_time is stored as text, so it is cast to an integer before comparing; passing the
     * push_time of the last row returned fetches the next 20 older rows.
     */
    @Query("SELECT * FROM message_note WHERE CAST(push_time AS INTEGER) < :time ORDER BY push_time DESC LIMIT 20")
    fun queryByTime(time: Long):  List<MessageTableItem>

    /**
     * The wildcards on both sides match the text anywhere in the title; unlike the overload below,
     * this one has no type filter and no limit.
     */
    @Query("SELECT * FROM message_note WHERE title LIKE '%' || :queryCondition || '%' ORDER BY push_time DESC")
    fun queryByCondition(queryCondition: String):  List<MessageTableItem>
    @Query("SELECT * FROM message_note WHERE title LIKE '%' || :queryCondition || '%' AND type = :type ORDER BY push_time DESC LIMIT 20" )
    fun queryByCondition(queryCondition: String, type: Int):  List<MessageTableItem>

    @Query("DELETE FROM message_note")
    fun clearAll()

    @Query("DELETE FROM message_note WHERE msg_id = :msg_id")
    fun deleteById(msg_id: String)
}
