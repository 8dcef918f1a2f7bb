package com.velmebex.backyard.attendance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.attendance.AttendanceRepository
import com.velmebex.express.attendance.data.AttendanceBody
import com.velmebex.express.attendance.data.ImageVerifyBody
import com.velmebex.express.attendance.data.LackAttendanceData
import com.velmebex.express.attendance.data.RemittanceHelperData
import com.velmebex.express.attendance.data.WorkAttendance
import com.velmebex.express.msg.data.RemittanceBody
import com.velmebex.express.network.result.Event
import com.velmebex.express.network.result.EventLiveData
import com.velmebex.express.network.result.EventSingleLiveData
import javax.inject.Inject
import kotlinx.coroutines.launch

class AttendanceViewModel @Inject constructor(
    private val repository: AttendanceRepository,
) : ViewModel() {

    val attendanceStatusResult = EventSingleLiveData<WorkAttendance>()
    val imageVerifyResult = EventSingleLiveData<Any>()
    val attendanceResult = EventSingleLiveData<Any>()
    val remittanceResult = EventLiveData<RemittanceHelperData>()

    val clockOutCheckResult = EventLiveData<RemittanceHelperData>()

    val malformedResult = EventSingleLiveData<LackAttendanceData>()

    fun attendanceStatus(lat: Double, lng: Double, timeAllow: Boolean?, clientId: String) {
        viewModelScope.launch {
            val result = repository.attendanceStatus(lat,lng,timeAllow,clientId)
            attendanceStatusResult.value = Event(result)
        }
    }

    fun imageVerify(body: ImageVerifyBody) {
        viewModelScope.launch {
            val result = repository.imageVerify(body)
            imageVerifyResult.value = Event(result)
        }
    }

    fun attendance(body: AttendanceBody) {
        viewModelScope.launch {
            val result = repository.attendanceCreate(body)
            attendanceResult.value = Event(result)
        }
    }

    fun remittance(body: RemittanceBody,data: RemittanceHelperData) {
        viewModelScope.launch {
            val result = repository.remittance(body)
            if(result is SingleResult.Success){
                data.remittanceRes = result.data
            }else{
                data.remittanceRes = null
            }
            remittanceResult.value = Event(data)
        }
    }

    fun clockOutCheck(is_skip: Int,data: RemittanceHelperData) {
        viewModelScope.launch {
            val result = repository.clockOutCheck(is_skip)
            if(result is DoubleResult.Success){
                data.code = result.code
                data.clockOutCheckBean = result.data
            }else{
                data.clockOutCheckBean = null
            }
            clockOutCheckResult.value = Event(data)
        }
    }

    fun malformed() {
        viewModelScope.launch {
            val result = repository.malformed()
            malformedResult.value = Event(result)
        }
    }

}
