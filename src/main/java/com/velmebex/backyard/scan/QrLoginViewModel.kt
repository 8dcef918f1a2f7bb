package com.velmebex.backyard.scan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.core.data.EventLiveData
import com.velmebex.express.network.result.Event
import com.velmebex.express.scanlogin.ScanLoginRepository
import com.velmebex.express.scanlogin.data.model.NewScanLoginCheckBody
import com.velmebex.express.scanlogin.data.model.ScanLoginCheck
import com.velmebex.express.scanlogin.data.model.ScanLoginCheckBody
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 扫码登录：确认登录、检查二维码、取消登录
 */
@HiltViewModel
class QrLoginViewModel @Inject constructor(private val repository: ScanLoginRepository) : ViewModel() {

    val qlLoginResult = EventLiveData<SingleResult<Any>>()

    val checkQlLoginResult = EventLiveData<SingleResult<ScanLoginCheck>>()

    val cancelQlLoginResult = EventLiveData<SingleResult<Any>>()

    /** 确认登录 (qrcode/qrlogin) */
    fun qlLogin(body: NewScanLoginCheckBody) {
        viewModelScope.launch {
            qlLoginResult.value = Event(repository.qrLogin(body))
        }
    }

    /** 检查二维码 (qrcode/qrscan) */
    fun checkQlLogin(body: ScanLoginCheckBody) {
        viewModelScope.launch {
            checkQlLoginResult.value = Event(repository.checkQrLogin(body))
        }
    }

    /** 取消登录 (qrcode/qrcancel) */
    fun cancelQlLogin(body: ScanLoginCheckBody) {
        viewModelScope.launch {
            cancelQlLoginResult.value = Event(repository.cancelQrLogin(body))
        }
    }
}
