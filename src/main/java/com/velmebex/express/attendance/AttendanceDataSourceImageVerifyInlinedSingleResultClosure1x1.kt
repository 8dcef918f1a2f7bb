package com.velmebex.express.attendance

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class AttendanceDataSourceImageVerifyInlinedSingleResultClosure1x1<T> : TypeToken<ResponseData<T>>()
