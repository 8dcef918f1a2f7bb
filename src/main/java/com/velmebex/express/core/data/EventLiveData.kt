package com.velmebex.express.core.data

import androidx.lifecycle.MutableLiveData
import com.velmebex.express.network.result.Event

/**
 * 基于LiveData实现的事件存储类
 */
class EventLiveData<T> : MutableLiveData<Event<T>>()
