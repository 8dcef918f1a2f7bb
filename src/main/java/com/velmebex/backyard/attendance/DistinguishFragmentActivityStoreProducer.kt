/*
 * Supplies the host activity's ViewModelStore, so view models kept there can be shared with the
 * activity. It throws if the fragment is detached.
 */
package com.velmebex.backyard.attendance

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class DistinguishFragmentActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
