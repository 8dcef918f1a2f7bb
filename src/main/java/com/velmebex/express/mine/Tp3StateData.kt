/*
 * Payload of MineService.getTp3StateInfo; state_text is the only nullable field.
 */
package com.velmebex.express.mine

data class Tp3StateData(
    val is_show: Int,
    val is_show_tp3: Int,
    val state_text: String?
)
