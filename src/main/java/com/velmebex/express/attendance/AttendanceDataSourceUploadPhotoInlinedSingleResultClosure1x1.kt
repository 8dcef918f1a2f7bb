package com.velmebex.express.attendance

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class AttendanceDataSourceUploadPhotoInlinedSingleResultClosure1x1<T> : TypeToken<ResponseData<T>>()
