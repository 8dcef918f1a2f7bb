/*
 * Supplies the host activity's default ViewModel factory to a fragment, so that view models can be
 * created at activity scope.
 */
package com.velmebex.backyard.attendance.loaction

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class LocationFragmentActivityFactoryProducer(private val fragment: Fragment) :
  () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    return fragment.requireActivity().defaultViewModelProviderFactory
  }
}
