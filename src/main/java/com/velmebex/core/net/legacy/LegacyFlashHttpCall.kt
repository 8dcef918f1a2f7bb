package com.velmebex.core.net.legacy

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.velmebex.core.net.BaseResponse
import com.velmebex.core.net.ErrorResponseData
import com.velmebex.core.net.NetWorkService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference
import java.lang.reflect.Type
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.activityUiThread
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.support.v4.supportFragmentUiThread
import org.jetbrains.anko.uiThread
import retrofit2.Call

/**
 * 当前文件是老的FlashHttpCall代码
 */

/**
 * android only
 * use simple async configuration
 * callResultOnUiThread 是同步到主线程还是在当前线程中调用callback（默认主线程）
 */
inline fun <T> Call<T>.callOnContext(callResultOnUiThread: Boolean = true,
                                     context:Any? = null,
                                     errorBodyType:Type = object : TypeToken<ErrorResponseData>(){}.type,
                                     noinline body: BaseResponse?.() -> Unit) {
    val thisCall = this
    if (context is Fragment){
        // Any exception thrown while the request runs goes to exceptionHandler, so body is called
        // with null on failure, always on the UI thread, whatever callResultOnUiThread says.
        context.doAsync({ exceptionHandler(it,context,body)}) {
            val response = executeRequest(this@callOnContext, errorBodyType)
            if (callResultOnUiThread) supportFragmentUiThread { body(response) } else body(response)
        }
    }
    else if (context is AppCompatActivity){
        // Only AppCompatActivity takes this branch; a plain Activity falls through to the generic
        // branch.
        context.doAsync({ exceptionHandler(it, context, body)}) {
            val response = executeRequest(this@callOnContext, errorBodyType)
            if (callResultOnUiThread) activityUiThread { body(response) } else body(response)
        }
    }
    else{
        // The Call itself is passed as the context here, so failures reach the generic uiThread
        // branch of exceptionHandler.
        doAsync({ exceptionHandler(it, thisCall, body)}) {
            val response = executeRequest(this@callOnContext, errorBodyType)
            if (callResultOnUiThread) uiThread { body(response) } else body(response)
        }
    }
}

fun exceptionHandler (e:Throwable?,context:Any?,body:BaseResponse?.()->Unit){
    if(context is Activity){
        AnkoAsyncContext(WeakReference(context)).activityUiThread{
            body(null)
        }
    }else if(context is Fragment){
        AnkoAsyncContext(WeakReference(context)).supportFragmentUiThread {
            body(null)
        }
    }else{
        AnkoAsyncContext(WeakReference(context)).uiThread{
            body(null)
        }
    }

}

fun <T> executeRequest(thisCall: Call<T>, errorBodyType:Type): BaseResponse {
    val response = thisCall.execute()
    // errorBodyType must describe a BaseResponse subtype, because the parsed error body is cast to
    // BaseResponse along with the success body.
    val result = if (response.isSuccessful) response.body() else Gson().fromJson<Any>(response.errorBody()?.string(), errorBodyType)
    return result as BaseResponse
}

@Deprecated(
        message = "legacy implement",
        replaceWith = ReplaceWith(
                "newInterfaceService<T>(url : String?)",
                imports = []
        )
)
fun <T> newInterfaceService(clazz: Class<T>, url: String? = null): T {
    return NetWorkService.newInstance(clazz, url)
}

/**
 * This blocks the calling thread until the request ends. Any exception, including a failed cast,
 * returns null.
 */
fun <T> Call<T>.callOnContext(errorBodyType:Type = object : TypeToken<ErrorResponseData>(){}.type):BaseResponse? {

    return try {
        val response = execute()
        val result = if (response.isSuccessful) response.body() else Gson().fromJson<Any>(response.errorBody()?.string(), errorBodyType)
        result as BaseResponse
    }catch (e:Exception){
        null
    }
}
