/*
 * Runs odometer repository calls in the view model's coroutine scope and publishes each result,
 * wrapped in an Event, on its own EventLiveData for the fragment to read. submitMileage and
 * getMileInfo each launch one coroutine, wait for the repository and then set the matching
 * LiveData. The two calls share no state and need no order.
 */
package com.velmebex.backyard.mileage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.core.data.EventLiveData
import com.velmebex.express.network.result.Event
import com.velmebex.express.odometer.OdometerRepository
import com.velmebex.express.odometer.data.MileData
import com.velmebex.express.odometer.data.OdometerBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class OdometerViewModel @Inject constructor(
    private val repository: OdometerRepository
) : ViewModel() {
    val submitMileageResult = EventLiveData<SingleResult<Any>>()

    fun submitMileage(body: OdometerBody) {
        viewModelScope.launch {
            val result = repository.submitMileage(body)
            // Assigning value directly works because viewModelScope runs on the main thread.
            submitMileageResult.value = Event(result)
        }
    }

    val getMileInfoResult = EventLiveData<SingleResult<MileData>>()

    fun getMileInfo(mileage_date: String) {
        viewModelScope.launch {
            val result = repository.getMileInfo(mileage_date)
            getMileInfoResult.value = Event(result)
        }
    }
}
