// Stand-in for Huawei Mobile Services (com.huawei.hms.common): the failure an HMS call reports.
package com.huawei.hms.common

open class ApiException(val statusCode: Int, message: String? = null) : Exception(message)
