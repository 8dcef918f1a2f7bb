/*
 * When invoked, returns the view model store of the fragment's activity, so view models found
 * through it are shared with that activity.
 */
package com.velmebex.backyard.attendance.loaction

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class BaseLocationFragmentActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        val ownerProducer = fragment.requireActivity()
        return ownerProducer.viewModelStore
    }
}
