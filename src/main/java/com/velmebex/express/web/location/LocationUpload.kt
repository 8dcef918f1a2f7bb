/*
 * Holds a latitude and longitude pair, each stored as a Double.
 */
package com.velmebex.express.web.location

data class LocationUpload(
    val lat: Double,
    val lng: Double
)
