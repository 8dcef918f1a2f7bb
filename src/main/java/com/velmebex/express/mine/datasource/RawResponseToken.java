/*
 * Gson TypeToken subclass declared without a type argument, tried first for error bodies.
 */
package com.velmebex.express.mine.datasource;

import com.google.gson.reflect.TypeToken;

public final class RawResponseToken extends TypeToken {}
