/*
 * Opens the HMS location screen by passing its canonical class name as the tag to startTo.
 */
package com.velmebex.backyard.attendance

import com.velmebex.backyard.attendance.loaction.LocationHmsFragment

class OpenHmsLocationAction(private val startTo: (tag: String) -> Unit) : () -> Unit {
    override fun invoke() {
        startTo.invoke(LocationHmsFragment::class.java.canonicalName)
    }
}
