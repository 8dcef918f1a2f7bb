// Stand-in for Anko (org.jetbrains.anko.internals), which the Maven registry does not serve.
// It holds only the members the app calls: AnkoInternals.internalStartActivity (and the intent it builds).
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    /** Starts [activity] from [ctx] with [params] as intent extras. */
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    /** The same, for callers that spread their array (`*arrayOf(...)`). */
    @JvmName("internalStartActivityPairs")
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, vararg params: Pair<String, Any?>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    /** An intent for [clazz] carrying [params] as extras. */
    @PublishedApi
    internal fun createIntent(ctx: Context, clazz: Class<out Activity>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        for ((key, value) in params) {
            // In this stub an unsupported type throws IllegalArgumentException, unlike Anko, which
            // throws AnkoException.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is String -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has an unsupported type ${value.javaClass.name}")
            }
        }
        return intent
    }
}
