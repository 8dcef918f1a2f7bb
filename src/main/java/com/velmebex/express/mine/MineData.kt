/*
 * One element of the list that MineService.getMineData returns; only title can change after
 * construction.
 */
package com.velmebex.express.mine

data class MineData(
    val id: String,
    val icon: String,
    var title: String,
    val dst: String,
    val badge_display: Boolean,
    val badge_field_name: String,
    val is_have_unhandle_contract: Boolean,
    val iconRes: Int = 0,  // Icon resource ID
)
