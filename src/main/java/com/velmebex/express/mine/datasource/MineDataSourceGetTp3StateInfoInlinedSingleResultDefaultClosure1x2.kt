package com.velmebex.express.mine.datasource

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class MineDataSourceGetTp3StateInfoInlinedSingleResultDefaultClosure1x2 : TypeToken<ResponseData<*>>()
