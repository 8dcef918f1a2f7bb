/*
 * Wraps one object key; OdometerBody sends a list of these.
 */
package com.velmebex.express.odometer.data

data class ImageKey(
    val object_key: String
)
