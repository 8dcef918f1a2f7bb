/*
 * Room access to the local log queue, which is read and deleted in id order.
 */
package com.velmebex.express.log

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface PrismLogDao {

    @Query("select * from PrismLogData order by id")
   fun queryItem(): List<PrismLogData>

    @Insert()
    fun addItem(prismLogData: PrismLogData)

    @Insert()
    fun insertAll(prismLogData: List<PrismLogData>)

    /**
     * Returns the number of rows deleted; ids that are not found are ignored.
     */
    @Query("delete from PrismLogData where id in (:logId)")
    fun deleteItems(logId: Array<Int>):Int

    @Query("delete from PrismLogData ")
    fun clearAll()

    @Query("select count(*) from PrismLogData")
    fun queryItemCount():Long

    @Query("select  * from PrismLogData  order by id ASC limit :count")
    fun queryItems(count: Int): List<PrismLogData>
}
