/*
 * Returns the host activity's ViewModelStore when invoked, so ViewModels live at activity scope;
 * throws if the fragment is unattached.
 */
package com.velmebex.backyard.attendance.loaction

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class LocationHwFragmentActivityStoreProducer(
        private val thisActivityViewModels: Fragment,
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return thisActivityViewModels.requireActivity().viewModelStore
    }
}
