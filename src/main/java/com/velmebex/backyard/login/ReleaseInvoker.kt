package com.velmebex.backyard.login

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 线程执行，用于登录后释放上一账号留下的数据
 */
object ReleaseInvoker {
    /**
     * Suspends the caller until block finishes on the IO dispatcher. Exceptions from block
     * propagate to the caller.
     */
    suspend fun runOnBackGround(block: () -> Unit) = withContext(Dispatchers.IO) { block() }
}
