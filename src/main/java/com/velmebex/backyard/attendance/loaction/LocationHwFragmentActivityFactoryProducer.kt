/*
 * Returns the host activity's default ViewModel factory each time it is invoked; requireActivity
 * throws while the fragment is unattached.
 */
package com.velmebex.backyard.attendance.loaction

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class LocationHwFragmentActivityFactoryProducer(
        private val thisActivityViewModels: Fragment,
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        return thisActivityViewModels.requireActivity().defaultViewModelProviderFactory
    }
}
