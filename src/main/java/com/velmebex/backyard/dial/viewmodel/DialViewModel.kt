/*
 * Turns a virtual dial record into a real phone number by calling the repository in a coroutine
 * and posting the wrapped result as an event.
 */
package com.velmebex.backyard.dial.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.core.data.EventLiveData
import com.velmebex.express.dial.DialPhoneRealData
import com.velmebex.express.dial.DialPhoneVirData
import com.velmebex.express.dial.repository.DialRepository
import com.velmebex.express.network.result.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class DialViewModel @Inject constructor(private val repository: DialRepository) : ViewModel() {

    val realPhone = EventLiveData<SingleResult<DialPhoneRealData>>()

    fun getRealPhoneNum(mDialPhoneVirData: DialPhoneVirData) {
        viewModelScope.launch {
            // Each call starts its own request, and overlapping calls write realPhone in whatever
            // order their repository calls finish.
            realPhone.value = Event(repository.realPhoneNum(mDialPhoneVirData = mDialPhoneVirData))
        }
    }


}
