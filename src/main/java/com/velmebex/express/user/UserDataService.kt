/*
 * Contract for reading, storing and clearing the current user's data, implemented by
 * UserDataServiceFileImpl.
 */
package com.velmebex.express.user

import com.velmebex.express.login.data.UserData

interface UserDataService {

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserData?

    /**
     * 保存用户信息
     */
    fun saveUserInfo(userInfo: UserData?): Boolean

    /**
     * 清除用户信息
     */
    fun clearUserInfo()

}
