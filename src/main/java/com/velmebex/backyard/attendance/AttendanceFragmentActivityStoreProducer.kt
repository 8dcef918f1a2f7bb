/*
 * Function object returning the hosting activity's ViewModelStore, so a fragment shares ViewModels
 * with its activity; it fails when the fragment is unattached.
 */
package com.velmebex.backyard.attendance

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

/**
 * @描述 activity viewmodel store提供者
 **/
class AttendanceFragmentActivityStoreProducer(private val fragment: Fragment) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
