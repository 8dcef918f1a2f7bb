package com.velmebex.express.mine.datasource

import com.google.gson.reflect.TypeToken

class MineDataSourceGetTp3StateInfoInlinedSingleResultDefaultClosure1x1 : TypeToken<Any>()
