/*
 * Response of getMileInfo for one mileage date; start and end readings and images may be null,
 * alongside change-car counts and limits.
 */
package com.velmebex.express.odometer.data

data class MileData(
    val end_at: String,
    val end_img: String?,
    val end_kilometres: String?,
    val mileage_date: String,
    val start_img: String?,
    val start_kilometres: String?,
    val started_at: String,
    val limited_mileage: String?,
    val change_car_count: Int,
    val limited_change_car_cnt: Int
)
