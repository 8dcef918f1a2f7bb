package com.velmebex.express.mine.datasource;

import com.google.gson.reflect.TypeToken;

public final class Tp3StateCallbackSecondRawToken extends TypeToken {}
