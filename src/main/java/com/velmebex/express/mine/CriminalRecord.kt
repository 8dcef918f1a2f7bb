/*
 * Nested inside CriminalInfoData; each of the three statuses has a matching text field.
 */
package com.velmebex.express.mine

data class CriminalRecord(
    val is_has_criminal: String,
    val is_has_criminal_text: String,
    val record_status: String,
    val record_status_text: String,
    val review_status: String,
    val review_status_text: String
)
