package com.velmebex.express.network.result

import androidx.lifecycle.MutableLiveData

/**
 * 以 Event 包装数据的 LiveData
 */
class EventLiveData<T> : MutableLiveData<Event<T?>?>()
