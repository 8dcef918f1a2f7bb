/*
 * A Gson type token for ResponseData of T, used to parse upload error bodies.
 */
package com.velmebex.express.attendance

import com.velmebex.core.net.ResponseData
import com.google.gson.reflect.TypeToken

class UploadPhotoResponseToken<T> : TypeToken<ResponseData<T>>()
