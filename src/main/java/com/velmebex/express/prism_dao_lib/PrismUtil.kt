/*
 * Starts the Prism monitor and buffers each event it reports in the Room log table, uploading in
 * batches. Events are handled one at a time on a single-threaded IO dispatcher. Once 30 or more
 * rows are stored, up to 35 are sent with the client log info and are deleted only on HTTP 200.
 */
package com.velmebex.express.prism_dao_lib

import android.app.Application
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.express.log.ClientLog
import com.velmebex.express.log.LogBody
import com.velmebex.express.log.LogItem
import com.velmebex.express.log.PrismLogData
import com.velmebex.express.log.PrismLogService
import com.google.gson.Gson
import com.xiaojuchefu.prism.monitor.PrismMonitor
import com.xiaojuchefu.prism.monitor.model.EventData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object PrismUtil {
    /**
     * Shared client for log uploads; PrismLogService paths resolve against this base URL.
     */
    var mRetrofit: Retrofit = Retrofit.Builder().client(OKHttpWrapper.getClientInstance()).addConverterFactory(GsonConverterFactory.create())
            .baseUrl("https://log-client.example/").build()
    // one event at a time: each reads the count and uploads the oldest items
    private val logDispatcher = Dispatchers.IO.limitedParallelism(1)

    fun prismInit(app: Application, clientLog: ClientLog) {
        PrismMonitor.getInstance().init(app)
        PrismMonitor.getInstance().start()
        PrismMonitor.getInstance().addOnPrismMonitorListener(object : PrismMonitor.OnPrismMonitorListener {
            override fun onEvent(eventData: EventData?) {
                // Because each event runs on logDispatcher, two events cannot read the same count
                // and upload the same rows concurrently.
                GlobalScope.launch(logDispatcher) {
                    var dao = flashPrismDatabase.prismLogDao()
                    var count = dao.queryItemCount()
                    // Example: with 30 rows stored, up to 35 are sent; if the upload fails they
                    // stay and are retried on the next event.
                    if (count >= 30) {
                        var items = flashPrismDatabase.prismLogDao().queryItems(35)
                        var result: Response<Void>? = null
                        try {
                            var service = mRetrofit.create(PrismLogService::class.java)
                            val logItems = items.map {
                                LogItem(it.log_detail)
                            }
                            // Any exception leaves result null, so nothing is deleted.
                            result = service.uploadLog(LogBody(logItems, clientLog)).execute()
                        } catch (e: Exception) {
                        }
                        if (result != null && result.code() == 200) {
                            flashPrismDatabase.prismLogDao().deleteItems(items.map { it.id!!.toInt() }.toTypedArray())
                        }
                        // The current event is stored after the batch step, so it goes out in a
                        // later upload rather than this one.
                        flashPrismDatabase.prismLogDao().addItem(PrismLogData(log_detail = Gson().toJson(eventData)))
                        //超过30条,就尝试一次请求
                        //delete,然后 继续
                    } else {
                        flashPrismDatabase.prismLogDao().addItem(PrismLogData(log_detail = Gson().toJson(eventData)))
                    }
                }
            }
        })
    }
}
