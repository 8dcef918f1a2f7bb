package com.velmebex.backyard.mileage

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.network.result.Event
import com.velmebex.express.network.result.EventSingleLiveData
import com.velmebex.express.odometer.OdometerRepository
import com.velmebex.express.odometer.data.MileData
import com.velmebex.express.odometer.data.OdometerBody
import javax.inject.Inject
import kotlinx.coroutines.launch

class OdometerViewModel @Inject constructor(
    private val repository: OdometerRepository
) : ViewModel() {
    val submitMileageResult = EventSingleLiveData<Any>()

    fun submitMileage(body: OdometerBody) {
        viewModelScope.launch {
            val result = repository.submitMileage(body)
            submitMileageResult.value = Event(result)
        }
    }

    val getMileInfoResult = EventSingleLiveData<MileData>()

    fun getMileInfo(mileage_date: String) {
        viewModelScope.launch {
            val result = repository.getMileInfo(mileage_date)
            getMileInfoResult.value = Event(result)
        }
    }
}
