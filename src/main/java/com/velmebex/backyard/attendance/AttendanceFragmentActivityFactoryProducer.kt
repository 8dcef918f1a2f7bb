/*
 * Function object that hands out the hosting activity's default ViewModel factory, so a fragment
 * can build activity-level ViewModels; requireActivity throws when the fragment is detached.
 */
package com.velmebex.backyard.attendance

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * @描述 activity viewmodel 工厂提供者
 **/
class AttendanceFragmentActivityFactoryProducer(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
