/*
 * Payload type that MineService.getCommitment returns inside a ResponseData wrapper.
 */
package com.velmebex.express.mine

data class CommitmentData(
    val is_show: Int,
    val is_show_commitment: Int,
    val number: Int
)
