/*
 * Calls the owner producer, casts its result to ViewModelStoreOwner and returns its store; other
 * results throw ClassCastException.
 */
package com.velmebex.backyard.scan

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ScanResultFragmentStoreProducer(
    private val ownerProducer: Function0<Any>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
