/*
 * Enumerates the two layers an error code can be attributed to.
 */
package com.velmebex.core.net

enum class CodeType {
    /**
     * 网络层统一抛出code
     */
    NET,

    /**
     * app业务层统一抛出code
     */
    BIZ
}
