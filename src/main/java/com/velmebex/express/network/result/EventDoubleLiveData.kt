package com.velmebex.express.network.result

import androidx.lifecycle.MutableLiveData
import com.velmebex.core.netx.DoubleResult

/**
 * 以 Event 包装 DoubleResult 的 LiveData
 */
class EventDoubleLiveData<T, F> : MutableLiveData<Event<DoubleResult<T?, F?>?>?>()
