/*
 * Returns a client id kept in preferences, creating it on first use from the device's ANDROID_ID,
 * or from a random UUID if reading that throws.
 */
package com.velmebex.express.utils

import android.provider.Settings
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.util.storage.ExpressPreference
import java.util.UUID

object UniqueID {
    fun getID(): String {
        var uniqueID = ExpressPreference.getCustomAppProfile("client_id")
        if (uniqueID.isEmpty() || uniqueID == "android_id") {
            uniqueID = try {
                Settings.Secure.getString(ExpressApplication.instance().contentResolver,
                        Settings.Secure.ANDROID_ID)
            } catch (e: Exception) {
                UUID.randomUUID().toString()
            }
            // Storing the id means later calls return it without reading settings again.
            ExpressPreference.addCustomAppProfile("client_id", uniqueID)
        }
        return uniqueID
    }
}
