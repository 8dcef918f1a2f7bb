package com.velmebex.express.network.result

import androidx.lifecycle.MutableLiveData
import com.velmebex.core.netx.SingleResult

/**
 * 以 Event 包装 SingleResult 的 LiveData
 */
class EventSingleLiveData<T> : MutableLiveData<Event<SingleResult<T?>?>?>()
