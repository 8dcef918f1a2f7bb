/*
 * Supplies the single IMessageService implementation. It reads a class name from the application's
 * manifest meta-data and creates that class by reflection. The lookup runs on the first access of
 * messageService, using the application context from ApplicationHolder, and later accesses reuse
 * that instance.
 */
package com.velmebex.message.helper

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils

import com.velmebex.core.app.ApplicationHolder
import com.velmebex.message.service.IMessageService

object MessageServiceImplHelper {
    private const val MESSAGE_IMPL_CLASS_CONFIG = "com.velmebex.message.CONFIG"

    /**
     * The default lazy initializer is synchronized, so concurrent first accesses create only one
     * instance.
     */
    val messageService: IMessageService by lazy {
        val context: Context = ApplicationHolder.applicationContext()
        resolveMessageServiceImpl(context)
    }

    // Instantiates the implementation class named in the manifest meta-data
    private fun resolveMessageServiceImpl(context: Context): IMessageService {
        val appInfo = context.packageManager.getApplicationInfo(
            context.packageName,
            PackageManager.GET_META_DATA
        )
        val configClass = appInfo.metaData.getString(MESSAGE_IMPL_CLASS_CONFIG)
        // A missing or empty entry throws at once, with a message naming the required key.
        if (TextUtils.isEmpty(configClass)) {
            throw RuntimeException("meta data '$MESSAGE_IMPL_CLASS_CONFIG' is required in AndroidManifest.xml")
        }
        // The named class must have a public no-argument constructor. It must also implement
        // IMessageService, or the cast below throws ClassCastException.
        val clazz = Class.forName(configClass!!)
        return clazz.newInstance() as IMessageService
    }
}
