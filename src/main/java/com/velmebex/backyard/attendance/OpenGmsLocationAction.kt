/*
 * Opens the GMS location screen by passing its canonical class name as the tag to startTo.
 */
package com.velmebex.backyard.attendance

import com.velmebex.backyard.attendance.loaction.LocationGmsFragment

class OpenGmsLocationAction(private val startTo: (tag: String) -> Unit) : () -> Unit {
    override fun invoke() {
        startTo.invoke(LocationGmsFragment::class.java.canonicalName)
    }
}
