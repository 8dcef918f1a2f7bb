/*
 * Server targets that ExpressApplication.serverMode maps mode codes onto.
 */
package com.velmebex.core.app

enum class ServerMode {
    DEVELOP,
    TRAINING,
    ONLINE // 线上
}
