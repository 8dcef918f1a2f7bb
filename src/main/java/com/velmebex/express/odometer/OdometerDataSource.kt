/*
 * Sends mileage records and fetches mileage info over Retrofit, turning each enqueued call into a
 * suspend result with suspendCancellableCoroutine. Each method builds a service for the resolved
 * base URL and awaits the response. Failures go through the code handlers from the app config,
 * which can retry the call once or mark the failure as intercepted. The intermediate DoubleResult
 * is then folded into a SingleResult, and a toast is shown for failures the user should see. The
 * two methods follow the same steps and differ mainly in endpoint, callback classes and payload
 * type.
 */
package com.velmebex.express.odometer

import android.util.Log
import android.widget.Toast
import com.velmebex.core.app.ApplicationHolder
import com.velmebex.core.app.ExpressApplication
import com.velmebex.core.app.fetchCallUrl
import com.velmebex.core.net.CodeType
import com.velmebex.core.net.HandleType
import com.velmebex.core.net.OKHttpWrapper
import com.velmebex.core.net.R
import com.velmebex.core.net.ResponseData
import com.velmebex.core.netx.DoubleResult
import com.velmebex.core.netx.SingleResult
import com.velmebex.core.netx.call.FlashErrorResponseX
import com.velmebex.express.odometer.data.MileData
import com.velmebex.express.odometer.data.OdometerBody
import com.velmebex.express.odometer.data.OdometerService
import kotlinx.coroutines.suspendCancellableCoroutine
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.SocketException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException
import javax.inject.Inject

/**
 * Holds no fields, and every call builds its own Retrofit service, so the two methods can be
 * called independently and in any order.
 */
class OdometerDataSource @Inject constructor() {
    suspend fun submitMileage(body: OdometerBody) : SingleResult<Any>{
        // The "php" URL type may resolve to null, in which case the base URL falls back to the
        // default fetchCallUrl() result below.
        val url =  fetchCallUrl(urlType = "php")
        val call = Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(url ?: fetchCallUrl())
            .build()
            .create(OdometerService::class.java)
            .submitMileage(body)
        // The same handler list serves two purposes: BIZ handlers are checked against a received
        // response, and NET handlers are checked against a FlashErrorResponseX.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        // FlashErrorResponseX is caught before IOException and Throwable, so it becomes a Fail
        // with its code, while every other exception becomes an Error.
        val response: DoubleResult<Any, Any?> = try {
            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                call.enqueue(SubmitMileageCallback(continuation))
            }
            // a matching business-code handler is notified, the response still counts as success
            if (!handlers.isNullOrEmpty()) {
                // Only the first BIZ handler whose handleCode equals the response code runs, and
                // its return value is ignored.
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (error: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                DoubleResult.Fail(error.code, error.message, error.data)
            } else {
                // Only the first NET handler whose handleCode equals the error code is used;
                // without one, the error becomes a plain Fail.
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == error.code }
                if (handler == null) {
                    DoubleResult.Fail(error.code, error.message, error.data)
                } else {
                    // The handler's HandleType decides the outcome: RETRY re-runs the request
                    // once, INTERCEPT fails silently, and any other value fails with a toast.
                    when (handler.handle(error.code, error.message, error.data, call.request())) {
                        HandleType.RETRY -> try {
                            // A Retrofit Call can be executed only once, so the retry clones it to
                            // send the same request again. A second failure here is mapped
                            // directly and never goes back through the handlers.
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData<Any>> { continuation ->
                                retryCall.enqueue(SubmitMileageRetryCallback(continuation))
                            }
                            DoubleResult.Success(data.code, data.message, data.data)
                        } catch (retryError: FlashErrorResponseX) {
                            DoubleResult.Fail(retryError.code, retryError.message, retryError.data)
                        } catch (e: IOException) {
                            DoubleResult.Error(e)
                        } catch (e: Throwable) {
                            DoubleResult.Error(e)
                        }
                        // The intercepted flag is read in the mapping below to skip the failure
                        // toast.
                        HandleType.INTERCEPT -> DoubleResult.Fail(error.code, error.message, error.data)
                            .apply { intercepted = true }
                        else -> DoubleResult.Fail(error.code, error.message, error.data)
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }

        // Maps the three transport outcomes to a SingleResult and shows any user-facing message
        // here, so callers only receive the result.
        return when (response) {
            is DoubleResult.Success -> {
                // Only business code 1 counts as success. For example, a delivered response with
                // code 1 becomes Success, while code 0 shows its message in a toast and becomes
                // Fail that keeps the data.
                if (response.code == 1) {
                    SingleResult.Success(response.code, response.message, response.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                    SingleResult.Fail(response.code, response.message, response.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!response.intercepted){
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                }
                // Unlike the business-code Fail above, a transport Fail drops its data and returns
                // null.
                SingleResult.Fail(response.code, response.message, null) as SingleResult<Any>
            }
            is DoubleResult.Error ->{
                val throwable = response.exception
                when {
                    // Connectivity-type exceptions all show the same network_is_unreachable string
                    // rather than the exception message.
                    throwable is SocketException || throwable is UnknownHostException ||  throwable is java.net.ConnectException || throwable is TimeoutException ->
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    // A cancelled coroutine produces no toast and is only logged with the request
                    // URL.
                    throwable is java.util.concurrent.CancellationException -> {
                        Log.e("jobcancel", call.request().url.toString()+" "+throwable.message)
                    }
                    else -> {
                        // Any other error is toasted only when it has a message; a null message
                        // produces no toast.
                        throwable.message?.run { Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show() }
                    }
                }
                // Every Error branch, whether toasted, logged or silent, returns the original
                // exception to the caller.
                SingleResult.Error(response.exception)
            }
        }

    }
    /**
     * Follows the same steps as submitMileage, but types the payload as MileData and passes
     * mileage_date to the service as its only argument.
     */
    suspend fun getMileInfo(mileage_date:String) : SingleResult<MileData>{
        val url =  fetchCallUrl(urlType = "php")
        val call = Retrofit.Builder()
            .client(OKHttpWrapper.getClientInstance())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(url ?: fetchCallUrl())
            .build()
            .create(OdometerService::class.java)
            .getMileInfo(mileage_date)
        // As in submitMileage, handlers are read once and reused for both the BIZ and NET checks.
        val handlers = ApplicationHolder.appConfig().specifiedCodeHandlers()

        val response: DoubleResult<MileData, MileData?> = try {
            val data = suspendCancellableCoroutine<ResponseData<MileData>> { continuation ->
                call.enqueue(MileInfoCallback(continuation))
            }
            // a matching business-code handler is notified, the response still counts as success
            if (!handlers.isNullOrEmpty()) {
                // A matching BIZ handler is only notified, so its code does not turn this response
                // into a failure.
                handlers.firstOrNull { it.codeType == CodeType.BIZ && it.handleCode == data.code }
                    ?.handle(data.code, data.message, data.data, call.request())
            }
            DoubleResult.Success(data.code, data.message, data.data)
        } catch (error: FlashErrorResponseX) {
            if (handlers.isEmpty()) {
                // Error data of any other type is cast with as?, so it becomes null instead of
                // throwing.
                DoubleResult.Fail(error.code, error.message, error.data as? MileData)
            } else {
                val handler = handlers.firstOrNull { it.codeType == CodeType.NET && it.handleCode == error.code }
                if (handler == null) {
                    DoubleResult.Fail(error.code, error.message, error.data as? MileData)
                } else {
                    when (handler.handle(error.code, error.message, error.data, call.request())) {
                        HandleType.RETRY -> try {
                            // The clone reuses the original request, including mileage_date, for
                            // the single retry.
                            val retryCall = call.clone()
                            val data = suspendCancellableCoroutine<ResponseData<MileData>> { continuation ->
                                retryCall.enqueue(MileInfoRetryCallback(continuation))
                            }
                            DoubleResult.Success(data.code, data.message, data.data)
                        } catch (retryError: FlashErrorResponseX) {
                            // A retry failure keeps its own code and message, not those of the
                            // first error.
                            DoubleResult.Fail(retryError.code, retryError.message, retryError.data as? MileData)
                        } catch (e: IOException) {
                            DoubleResult.Error(e)
                        } catch (e: Throwable) {
                            DoubleResult.Error(e)
                        }
                        // An intercepted failure still returns Fail, but the caller sees no toast.
                        HandleType.INTERCEPT -> DoubleResult.Fail(error.code, error.message, error.data as? MileData)
                            .apply { intercepted = true }
                        else -> DoubleResult.Fail(error.code, error.message, error.data as? MileData)
                    }
                }
            }
        } catch (e: IOException) {
            DoubleResult.Error(e)
        } catch (e: Throwable) {
            DoubleResult.Error(e)
        }

        return when (response) {
            is DoubleResult.Success -> {
                // A delivered response whose code is not 1 returns Fail with its MileData and also
                // shows a toast.
                if (response.code == 1) {
                    SingleResult.Success(response.code, response.message, response.data)
                } else {
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                    SingleResult.Fail(response.code, response.message, response.data)
                }
            }
            is DoubleResult.Fail -> {
                if (!response.intercepted){
                    Toast.makeText(ExpressApplication.instance().applicationContext, response.message, Toast.LENGTH_LONG).show()
                }
                // The data is nulled here, so callers cannot read a MileData from a transport
                // failure.
                SingleResult.Fail(response.code, response.message, null) as SingleResult<MileData>
            }
            is DoubleResult.Error ->{
                val throwable = response.exception
                when {
                    // Same connectivity check as in submitMileage, showing the same fixed message.
                    throwable is SocketException || throwable is UnknownHostException ||  throwable is java.net.ConnectException || throwable is TimeoutException ->
                        Toast.makeText(ExpressApplication.instance().applicationContext, ExpressApplication.instance().applicationContext.getString(R.string.network_is_unreachable, 1), Toast.LENGTH_LONG).show()
                    throwable is java.util.concurrent.CancellationException -> {
                        // Only a log line is written for cancellation, and the result is still an
                        // Error.
                        Log.e("jobcancel", call.request().url.toString()+" "+throwable.message)
                    }
                    else -> {
                        throwable.message?.run { Toast.makeText(ExpressApplication.instance().applicationContext, this, Toast.LENGTH_LONG).show() }
                    }
                }
                // The exception is passed on unchanged so callers can inspect its type.
                SingleResult.Error(response.exception)
            }
        }
    }
}
