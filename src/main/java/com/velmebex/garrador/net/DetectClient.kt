/*
 * Holds the process-wide state of a liveness-check SDK and drives its setup and launch. initToken
 * stores the token and an optional host, then runs a TokenValidateTask on a single background
 * thread. That task calls validToken, which POSTs the token and keeps the returned signature.
 * start waits on the resulting InitState and requires state 1 before it opens LivenessActivity,
 * with the verify callback stored for it. Builder copies detection settings into the shared
 * fields, and getServerToken separately fetches a token from a fixed endpoint, showing toasts on
 * failure.
 */
package com.velmebex.garrador.net

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.velmebex.ai.face.tflite.NativeUtil
import com.velmebex.garrador.view.DetectAction
import com.velmebex.garrador.view.FaceVerifyView
import com.velmebex.garrador.view.LivenessActivity
import org.jetbrains.anko.runOnUiThread
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

@Suppress("NewApi")
object DetectClient {

    /**
     * Timeouts in milliseconds, 30 s each, used by both POST requests.
     */
    private const val mConnectTimeOut = 30000
    private const val mReadTimeOut = 30000
    private const val LogTAG = "DetectClient"
    private var mHost = "https://console-api.example"
    internal var releaseUrl = "$mHost/open/sdk_auth/start"
    /**
     * One worker thread, so repeated initToken calls run their validations one after another in
     * submission order.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private var mToken: String? = null //初始化token
    /**
     * Main-thread handler; TokenValidateTask posts its result callback through it.
     */
    internal val handler = Handler(Looper.getMainLooper())
    var mLogEnable = false
        private set

    /**
     * Set from the server signature by validToken, or directly by initSdk.
     */
    private var mValidToken: String? = null
    val validToken: String?
        get() = mValidToken
    var mResultCallBack: FaceVerifyView.OnVerifyComplete? = null
        private set
    var mTimeout: Long = -1
        private set
    var mActionList: List<DetectAction> = mutableListOf(DetectAction.ShakeHead, DetectAction.Blink, DetectAction.Nod)
        private set

    var mIsShuffle: Boolean = true
        private set
    var mDetectNum = 0
        private set

    /**
     * Last InitState from initToken; start reads it, so initToken must be called first.
     */
    private var initState: InitState?= null

    /**
     * Current epoch milliseconds as text, so each read gives a new value.
     */
    val detectParam: String
        get() = System.currentTimeMillis().toString()

    /**
     * Writes only when logging was enabled through Builder.build.
     */
    internal fun log(msg: String) {
        if (mLogEnable) {
            Log.e(LogTAG, "==============   $msg  ==============")
        }
    }

    /**
     * Blocking; runs on the executor thread. Returns (1, signature) on success, (code, message)
     * when the body lacks data.signature but has code and message, (-4, null) on IOException, and
     * null on a non-200 reply or any other failure.
     */
    internal fun validToken(): Pair<Int, String?>? {
        val res: JSONObject
        try {
            // mToken is set by initToken before this task is queued.
            val encodedToken = URLEncoder.encode(mToken, "UTF-8")
            val url = URL(releaseUrl)
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = mConnectTimeOut
            conn.readTimeout = mReadTimeOut
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")

            conn.connect()

            val dos = DataOutputStream(conn.outputStream)
            dos.writeBytes("token=$encodedToken")
            dos.flush()
            dos.close()

            if (HttpURLConnection.HTTP_OK == conn.responseCode) {
                val sb = StringBuffer()
                val reader = BufferedReader(InputStreamReader(conn.inputStream, "UTF-8"))
                var line: String? = null
                // The lambda assigns the next line and yields it, so the loop stops at end of
                // stream.
                while ({ line = reader.readLine(); line }() != null) {
                    sb.append(line).append("\n")
                }
                reader.close()
                res = JSONObject(sb.toString())
                log("$releaseUrl validate token")
            } else {
                return null
            }
        } catch (e: IOException) {
            // -4 marks a network failure; TokenValidateTask passes it through unchanged as state
            // -4.
            return Pair(-4, null)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        try{
            val data = res.getJSONObject("data")
            val signature = data.getString("signature")
            mValidToken = signature
            return Pair(1, signature)
        } catch (ignored: Exception) {
            // Example: a body {"code":7,"message":...} with no data gives Pair(7, message), which
            // TokenValidateTask turns into state -1.
            try {
                if (ignored is JSONException) {
                    val code = res.getInt("code")
                    val msg = res.getString("message")
                    return Pair(code, msg)
                } else {
                    ignored.printStackTrace()
                    return null
                }
            } catch (e: IOException) {
                return Pair(-4, null)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
    }

    /**
     * Blocking call on the caller's thread. Returns result.token when status contains "OK",
     * otherwise null. Server errors and IOExceptions show a toast on the UI thread; a non-200
     * reply or any other exception returns null without one.
     */
    fun getServerToken(context: Context, detectParams: String): String? {
        try {
            // -- 获取HTTPToken
            val httpParams = "code=" + URLEncoder.encode(detectParams, "UTF-8")
            val url = URL("https://auth.example/v1/demo/dev-server")
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = mConnectTimeOut
            conn.readTimeout = mReadTimeOut
            conn.doOutput = true
            conn.doInput = true
            conn.useCaches = false
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            conn.setRequestProperty("Connection", "Keep-Alive")
            conn.setRequestProperty("Charset", "UTF-8")

            conn.connect()

            val dos = DataOutputStream(conn.outputStream)
            dos.writeBytes(httpParams)
            dos.flush()
            dos.close()

            if (HttpURLConnection.HTTP_OK == conn.responseCode) {
                val sb = StringBuffer()
                val reader = BufferedReader(InputStreamReader(conn.inputStream, "UTF-8"))
                var line = reader.readLine()
                while (line != null) {
                    sb.append(line).append("\n")
                    line = reader.readLine()
                }
                reader.close()
                log("https://auth.example/v1/demo/dev-server get token response")

                val response = JSONObject(sb.toString())
                if (response.getString("status").contains("OK")) {
                    return response.getJSONObject("result").getString("token")
                } else {
                    // ServerErrorToast later reads error.message from this same response.
                    context.runOnUiThread(
                        ServerErrorToast(
                            context,
                            response
                        )
                    )
                }
            }
        } catch (e: IOException) {
            context.runOnUiThread(NetworkErrorToast(context))
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

     /**
      * Skips the network: stores the token as the valid token and calls back at once with 1, or
      * with -2 when NativeUtil.word returns "-1". It does not set initState, so start still
      * requires initToken.
      */
     fun initSdk(context : Context, token: String, initCallback: (State: Int) -> Unit) {
        DetectClient.mValidToken = token
        var state = 1
        if (NativeUtil.word(context) == "-1") {
            log("App is not authorized, please contact customer service center.")
            state = -2
        }
        initCallback(state)
    }

    fun initToken(context: Context, token: String, host: String? = null, initCallback: ((state: Int) -> Unit)? = null): InitState {
        mToken = token
        // A non-empty host replaces releaseUrl for later validations; mHost itself stays
        // unchanged.
        if (!TextUtils.isEmpty(host)) {
            releaseUrl = "$host/open/sdk_auth/start"
        }
        // Returns immediately. The state is produced on the executor thread and is also delivered
        // to initCallback on the main thread.
        val future = FutureTask(TokenValidateTask(context, token, initCallback))
        executor.execute(future)
        val initState = InitState(future)
        DetectClient.initState = initState
        return initState
    }

    fun start(context: Context, resultCallBack: FaceVerifyView.OnVerifyComplete) {
        val initState = DetectClient.initState
        // Reading state blocks until validation finishes; any result other than 1 throws.
        if (initState == null || initState.state != 1) throw RuntimeException("initToken must called before start")
        mResultCallBack = resultCallBack
        val intent = Intent(context, LivenessActivity::class.java)
        // Allows launching from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    // -----inner class -----
    class Builder {
        /**
         * These defaults differ from DetectClient's: the action list starts empty, so calling
         * build without setActionList replaces the default three actions with an empty list.
         */
        private var mLogEnable = false
        private var mActionList: List<DetectAction> = mutableListOf()
        private var mTimeout: Long = -1
        private var mIsShuffle = true
        private var mDetectNum = 0// 检测的次数
        fun logEnable(enable: Boolean): Builder {
            mLogEnable = enable
            return this
        }

        fun setActionList(actionList: List<DetectAction>): Builder {
            mActionList = actionList
            return this
        }

        fun setDetectNum(detectNum: Int): Builder {
            mDetectNum = detectNum
            return this
        }

        fun setTimeout(timeout: Long): Builder {
            mTimeout = timeout
            return this
        }

        fun shuffle(isShuffle: Boolean): Builder {
            mIsShuffle = isShuffle
            return this
        }

        /**
         * Writes every setting into the shared singleton; the most recent build wins, and it
         * returns the same DetectClient object.
         */
        fun build(): DetectClient {
            DetectClient.mTimeout = mTimeout
            DetectClient.mLogEnable = mLogEnable
            DetectClient.mActionList = mActionList
            DetectClient.mIsShuffle = mIsShuffle
            DetectClient.mDetectNum = mDetectNum
            return DetectClient
        }
    }

    /**
     * Wraps the validation future; state blocks on FutureTask.get until TokenValidateTask.call
     * returns, and rethrows any failure wrapped in ExecutionException.
     */
    class InitState(private val task: FutureTask<Int>) {
        val state: Int
            get() = task.get()
    }
}
