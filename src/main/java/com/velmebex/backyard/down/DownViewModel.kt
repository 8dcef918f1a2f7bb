/*
 * Loads the downloadable-app list from the repository in a coroutine and posts the result, cast to
 * a list of DownLoad, as an event for DownFragment.
 */
package com.velmebex.backyard.down

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmebex.express.down.DownRepository
import com.velmebex.express.down.data.DownLoad
import com.velmebex.core.netx.SingleResult
import com.velmebex.express.core.data.EventLiveData
import com.velmebex.express.network.result.Event
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
@HiltViewModel
class DownViewModel @Inject constructor(private val repository: DownRepository) : ViewModel() {


    /**
     * This field shares its name with the loading function: callers observe the field and call
     * appDownload() to refresh it.
     */
    val appDownload = EventLiveData<SingleResult<List<DownLoad>>>()

    fun appDownload() {
        viewModelScope.launch {
            // Fail 时 data 为 null，页面只在 onSuccess 里读 data
            appDownload.value = Event(repository.appDownload() as SingleResult<List<DownLoad>>)
        }

    }

}
