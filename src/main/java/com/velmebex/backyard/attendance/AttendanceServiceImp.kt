/*
 * Supplies the attendance module with user, country, login and message-check hooks, reading the
 * user from the cached user-data service. checkMessageStatus is the only suspending, network-bound
 * member. It builds a message client, fetches the latest message, and opens a dialog screen when a
 * message id is present.
 */
package com.velmebex.backyard.attendance

import android.content.Context
import android.text.TextUtils
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.extensions.awaitFlashResponse
import com.velmebex.express.attendance.IAttendanceService
import com.velmebex.express.login.LoginBiz
import com.velmebex.express.msg.NewMessageService
import com.velmebex.express.user.UserDataServiceFileImpl
import com.velmebex.express.utils.UniqueID
import com.velmebex.message.ui.DialogMessageActivity
import org.jetbrains.anko.startActivity
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AttendanceServiceImp : IAttendanceService {


    /**
     * Falls back to 0 when there is no cached user info or it has no staff id.
     */
    override fun getUserId(): Long = UserDataServiceFileImpl.getInstance().getUserInfo()?.staff_info_id ?: 0

    override fun isKit(): Boolean = false

    override fun isMoreThan8Hours(): Boolean? = null

    /**
     * Defaults to true when the user info or its field_punch flag is missing, so outside punching
     * is allowed unless the server says otherwise.
     */
    override fun isOutPunchAllowed() = UserDataServiceFileImpl.getInstance().getUserInfo()?.field_punch ?: true

    override fun toLogin(context: Context) {
        LoginBiz.toLogin()
    }

    override fun getUniqueId(): String {
        return UniqueID.getID()
    }

    /**
     * Compares two fixed literals, so this always returns true.
     */
    override fun isVisibleMoreMilesTips(): Boolean = "th" != "ph"

    override fun currentCountry(): String = "th"

    override fun getAuthority(): String {

        return "com.velmebex.backyard"
    }


    override suspend fun checkMessageStatus(context: Context): Boolean {
        // This lookup may give null, in which case the base URL below falls back to the
        // parameterless fetchCallUrl().
        val phpUrl = fetchCallUrl(true, "php")
        // A new Retrofit client is built on every call, sharing the wrapped OkHttp client.
        Retrofit.Builder()
                .client(OKHttpWrapper.getClientInstance())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(phpUrl ?: fetchCallUrl())
                .build()
                .create(NewMessageService::class.java)
                .getLastMessage().awaitFlashResponse()?.apply {
                    // Only a present response with an empty msg_id yields false. A null response
                    // or null data yields true, and so does a non-empty id after the dialog is
                    // started.
                    if(data ==null){
                        return true
                    }else if(TextUtils.isEmpty(data!!.msg_id)){
                        return false
                    }
                    context.startActivity<DialogMessageActivity>(
                            "message_id_key" to data!!.msg_id,
                            "message_last_exist" to data!!.exist
                    )
                }


        return true
    }


}
