/*
 * Holds nullable Long fields plus the required dev and id, of which only tim, dev and id stay
 * fixed after construction.
 */
package com.velmebex.express.attendance.data

data class ReportActionData(
    var shk: Long? = null,
    var nod: Long? = null,
    var blk: Long? = null,
    val tim: Long? = null,
    var sta: Long? = null,
    var comp: Long? = null,
    var upload: Long? = null,
    val dev: String,
    val id: Long
) {
    /**
     * Nulls print as the text null.
     */
    override fun toString(): String {
        return "shk=$shk,nod=$nod,blk=$blk,tim=$tim,sta=$sta,comp=$comp,upload=$upload,dev=$dev,id=$id"
    }
}
