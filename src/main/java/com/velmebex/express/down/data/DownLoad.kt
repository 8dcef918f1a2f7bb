/*
 * One entry of the app download list. Gson matches JSON keys to these snake_case field names as
 * they stand, and every value is kept as a string.
 */
package com.velmebex.express.down.data

data class DownLoad(
        val app_id: String,
        val app_name: String,
        val app_size: String,
        val app_version: String,
        val download_url: String,
        val icon_url: String,
        val pack_name: String,
        val sort: String
)
