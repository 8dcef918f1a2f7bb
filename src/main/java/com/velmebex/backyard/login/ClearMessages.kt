/*
 * Calls clearAll on the message DAO of the shared app database.
 */
package com.velmebex.backyard.login

import com.velmebex.express.core.flashAppDatabase

internal fun clearMessages() {
    flashAppDatabase
        .messageDao()
        .clearAll()
}
