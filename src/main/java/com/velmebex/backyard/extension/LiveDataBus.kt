package com.velmebex.backyard.extension

import androidx.lifecycle.MutableLiveData
import com.velmebex.express.network.result.Event

/**
 * 全局事件总线：网页等处发出 [FlashEvent]，主页面订阅处理
 */
class LiveDataBus private constructor() : MutableLiveData<Event<FlashEvent>>() {
    companion object {
        /**
         * There is one process-wide instance, created on the first getInstance call. Lazy
         * initialisation is synchronized by default.
         */
        private val INSTANCE by lazy { LiveDataBus() }

        @JvmStatic
        fun getInstance(): LiveDataBus = INSTANCE
    }
}
