package com.velmebex.backyard.mine.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.core.data.EventLiveData
import com.velmebex.express.mine.CommitmentData
import com.velmebex.express.mine.CriminalInfoData
import com.velmebex.express.mine.MineData
import com.velmebex.express.mine.Tp3StateData
import com.velmebex.express.mine.repository.MineRepository
import com.velmebex.express.network.result.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * 我的页面：列表（tool/about）、犯罪记录、TP3 状态、承诺书。
 * 结果以 [Event] 交给页面；Fail 时 data 为 null，页面只在 onSuccess 里读 data
 */
@Suppress("UNCHECKED_CAST")
@HiltViewModel
class MineViewModel @Inject constructor(private val repository: MineRepository) : ViewModel() {

    val mineData = EventLiveData<SingleResult<List<MineData>>>()

    val criminalInfoResult = EventLiveData<SingleResult<CriminalInfoData>>()

    val tp3StateInfoResult = EventLiveData<SingleResult<Tp3StateData>>()

    val getCommitmentResult = EventLiveData<SingleResult<CommitmentData>>()

    fun getMineData() {
        viewModelScope.launch {
            mineData.value = Event(repository.getMineData() as SingleResult<List<MineData>>)
        }
    }

    fun getCriminalInfo() {
        viewModelScope.launch {
            criminalInfoResult.value = Event(repository.getCriminalInfo() as SingleResult<CriminalInfoData>)
        }
    }

    fun getTp3StateInfo() {
        viewModelScope.launch {
            tp3StateInfoResult.value = Event(repository.getTp3StateInfo() as SingleResult<Tp3StateData>)
        }
    }

    fun getCommitment() {
        viewModelScope.launch {
            getCommitmentResult.value = Event(repository.getCommitment() as SingleResult<CommitmentData>)
        }
    }
}
