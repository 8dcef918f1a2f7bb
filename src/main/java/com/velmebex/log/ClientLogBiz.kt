/*
 * Sends one free-text log line to a remote log store. uploadLog wraps the string as the only item
 * of a LogBody and tags it with the app version, current country, OS, device model, language and
 * user id. It then enqueues the request through IClientLogService. Both callbacks are empty, so
 * the caller never learns whether the upload succeeded.
 */
package com.velmebex.log

import android.os.Build
import com.velmebex.core.language.LanguageStore
import com.velmebex.core.util.device.DeviceUtils
import com.velmebex.core.util.header.HeaderProcesser
import com.velmebex.express.log.ClientLog
import com.velmebex.express.log.LogBody
import com.velmebex.express.log.LogItem
import com.velmebex.express.prism_dao_lib.PrismUtil
import com.velmebex.impl.AttendanceServiceImplHelper
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ClientLogBiz {
    fun uploadLog(log: String) {
        // enqueue returns at once and runs the request off the calling thread. All tag values are
        // read fresh on each call.
        PrismUtil.mRetrofit.create(IClientLogService::class.java).uploadLog(
            LogBody(
                __logs__ = listOf(
                    LogItem(
                        action_detail = log
                    )
                ),
                __tags__ = ClientLog(
                    version = "name:BACKYARD_${DeviceUtils.getVersion()}",
                    country = AttendanceServiceImplHelper.attendanceService.currentCountry(),
                    os = "os:Android_${Build.VERSION.RELEASE};device:${Build.MODEL};language:${HeaderProcesser.localeToBcp47Language(
                        LanguageStore.getLocal()
                    )}",
                    user_id = AttendanceServiceImplHelper.attendanceService.getUserId().toString()
                )
            )
        ).enqueue(object : Callback<Any> {
            // A response is dropped whatever its status.
            override fun onResponse(
                call: Call<Any>,
                response: Response<Any>
            ) {

            }

            // A failed upload is neither retried nor reported.
            override fun onFailure(call: Call<Any>, t: Throwable) {

            }
        })
    }
}
