/*
 * Stores the current user as a Gson JSON string in a private SharedPreferences file and keeps an
 * in-memory copy in front of it. getInstance returns one lazily created instance. Reads fill the
 * copy from storage on a miss, while saves and clears update both.
 */
package com.velmebex.express.user

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.velmebex.core.app.ExpressApplication
import com.velmebex.express.login.data.UserData
import com.google.gson.Gson

@Suppress("IMPLICIT_CAST_TO_ANY")
class UserDataServiceFileImpl private constructor() : UserDataService {

    companion object {

        fun getInstance() = Holder.INSTANCE

        private const val USER_FILE = "user_file"

        private const val USER_KEY = "user"

        /**
         * Shared cache: once it is non-null, getUserInfo returns it without rereading storage.
         */
        private var mUserInfo: UserData? = null
    }

    private object Holder {
        val INSTANCE = UserDataServiceFileImpl()
    }


    private val mSharedPreferences: SharedPreferences =
        ExpressApplication.instance().getSharedPreferences(USER_FILE, Context.MODE_PRIVATE)

    override fun getUserInfo(): UserData? {
        if (mUserInfo != null) return mUserInfo
        val userInfo = mSharedPreferences.getString(USER_KEY, null)
        if (!TextUtils.isEmpty(userInfo))
            mUserInfo = Gson().fromJson(userInfo, UserData::class.java)
        return mUserInfo
    }

    override fun saveUserInfo(userInfo: UserData?): Boolean {
        mUserInfo = userInfo
        return mSharedPreferences.edit().putString(
            USER_KEY,
            Gson().toJson(userInfo)
        ).commit()
    }

    override fun clearUserInfo() {
        // Clears every key in the file, not just the user entry.
        mSharedPreferences.edit().clear().commit()
        mUserInfo = null
    }
}
