/*
 * Subclassing TypeToken captures the generic ResponseData<UserData?>? type for Gson
 * deserialization.
 */
package com.velmebex.backyard.login

import com.velmebex.core.net.ResponseData
import com.velmebex.express.login.data.UserData
import com.google.gson.reflect.TypeToken

class UserDataResponseType : TypeToken<ResponseData<UserData?>?>()
