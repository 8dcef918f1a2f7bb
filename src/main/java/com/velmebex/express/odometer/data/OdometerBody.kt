/*
 * Request body for submitMileage: one kilometre reading with its date, record type, image keys and
 * change_car.
 */
package com.velmebex.express.odometer.data

data class OdometerBody(
    val mileage_date: String,
    val kilometres: Long,
    val mileage_record_type: Int,
    val mileage_images: List<ImageKey>,
    val change_car: Int,
)
