package com.velmebex.backyard.down

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.down.DownRepository
import com.velmebex.express.down.data.DownLoad
import com.velmebex.express.network.result.Event
import com.velmebex.express.network.result.EventSingleLiveData
import javax.inject.Inject
import kotlinx.coroutines.launch

class DownViewModel @Inject constructor(private val repository: DownRepository) : ViewModel() {


    val appDownload = EventSingleLiveData<List<DownLoad>>()

    fun appDownload() {
        viewModelScope.launch {
            appDownload.value = Event(repository.appDownload())
        }

    }

}
