// Stand-in for the Aliyun OSS SDK (com.alibaba.sdk.android.oss), which the registry does not serve:
// only the client-side failure the app catches around an upload.
package com.alibaba.sdk.android.oss

class ClientException(message: String?, cause: Throwable? = null) : Exception(message, cause)
