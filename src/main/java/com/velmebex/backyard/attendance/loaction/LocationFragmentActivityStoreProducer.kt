/*
 * Supplies the host activity's ViewModelStore to a fragment, so that its view models are shared at
 * activity scope.
 */
package com.velmebex.backyard.attendance.loaction

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class LocationFragmentActivityStoreProducer(private val fragment: Fragment) :
  () -> ViewModelStore {
  override fun invoke(): ViewModelStore {
    return fragment.requireActivity().viewModelStore
  }
}
