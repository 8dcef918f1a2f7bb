/*
 * Runs each attendance request in viewModelScope and hands the outcome to the page through a
 * matching EventLiveData. The attendance status, image verification, attendance creation and
 * missing-attendance calls cast the repository result and wrap it as it is. The remittance and
 * clock-out check calls instead write into a caller-supplied RemittanceHelperData and emit that
 * same object. For those two, failure shows up as a null field rather than a Fail result.
 */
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
import com.velmebex.express.core.data.EventLiveData
import com.velmebex.express.msg.data.RemittanceBody
import com.velmebex.express.network.result.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 考勤：结果以 [Event] 交给页面；Fail 时 data 为 null，页面只在 onSuccess 里读 data
 */
@Suppress("UNCHECKED_CAST")
@HiltViewModel
class AttendanceViewModel @Inject constructor(
    private val repository: AttendanceRepository,
) : ViewModel() {

    val attendanceStatusResult = EventLiveData<SingleResult<WorkAttendance>>()
    val imageVerifyResult = EventLiveData<SingleResult<Any>>()
    val attendanceResult = EventLiveData<SingleResult<Any>>()
    /**
     * Emits the caller's helper object, not a result type. The page tells success from failure by
     * whether remittanceRes is null.
     */
    val remittanceResult = EventLiveData<RemittanceHelperData>()

    /**
     * Likewise, a null clockOutCheckBean marks a failed check.
     */
    val clockOutCheckResult = EventLiveData<RemittanceHelperData>()

    val malformedResult = EventLiveData<SingleResult<LackAttendanceData>>()

    fun attendanceStatus(lat: Double, lng: Double, timeAllow: Boolean?, clientId: String) {
        viewModelScope.launch {
            val result = repository.attendanceStatus(lat,lng,timeAllow,clientId)
            // The cast is unchecked for the generic argument. A mismatched payload type would only
            // fail later, when the page reads data.
            attendanceStatusResult.value = Event(result as SingleResult<WorkAttendance>)
        }
    }

    fun imageVerify(body: ImageVerifyBody) {
        viewModelScope.launch {
            val result = repository.imageVerify(body)
            imageVerifyResult.value = Event(result as SingleResult<Any>)
        }
    }

    fun attendance(body: AttendanceBody) {
        viewModelScope.launch {
            val result = repository.attendanceCreate(body)
            attendanceResult.value = Event(result as SingleResult<Any>)
        }
    }

    fun remittance(body: RemittanceBody,data: RemittanceHelperData) {
        viewModelScope.launch {
            val result = repository.remittance(body)
            if(result is SingleResult.Success){
                data.remittanceRes = result.data
            }else{
                // Clearing the field on failure keeps a reused helper from carrying a previous
                // successful remittance into this event.
                data.remittanceRes = null
            }
            remittanceResult.value = Event(data)
        }
    }

    fun clockOutCheck(is_skip: Int,data: RemittanceHelperData) {
        viewModelScope.launch {
            val result = repository.clockOutCheck(is_skip)
            // Only a success overwrites code. On failure the helper keeps whatever code it already
            // had while the bean is cleared.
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
            malformedResult.value = Event(result as SingleResult<LackAttendanceData>)
        }
    }

}
