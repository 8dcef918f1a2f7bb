/*
 * Saves requests for later replay as one JSON file each under the app's external
 * "offline_requests" directory, and reads them back for OfflineRequestProcessor. serializeRequest
 * stores the body as UTF-8 text and returns the millisecond-based file name as the request id.
 * deSerializeRequests loads one id or every file, in name order, and attaches each file to its
 * entry.
 */
package com.velmebex.core.net

import android.text.TextUtils
import com.velmebex.core.app.ApplicationHolder
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import okhttp3.Request
import okio.Buffer
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type

class RequestIO {
    companion object {
        /**
         * Created on the first instance() call and reused afterwards.
         */
        private var INSTANCE: RequestIO? = null
        fun instance(): RequestIO {
            if (INSTANCE == null) {
                INSTANCE = RequestIO()
            }
            return INSTANCE!!
        }
    }

    /**
     * return the request id
     */
    @Throws(IOException::class)
    fun serializeRequest(request: Request): String {
        // A body that reports length 0 is stored as null. Any other body, including one of unknown
        // length -1, is read fully into memory and decoded as UTF-8, with its content type kept.
        val body = request.body?.run {
            if (this.contentLength() == 0L) {
                return@run null
            }
            val buffer = Buffer()
            writeTo(buffer)
            return@run BodyData(this.contentType()?.toString().orEmpty(), buffer.readByteString().utf8())
        }
        // Gson writes any Method value reached in the request as just its name, or an empty string
        // for null, instead of walking the reflection object.
        val gson =
            GsonBuilder().registerTypeAdapter(
                object : TypeToken<Method>() {}.type,
                object : JsonSerializer<Method> {
                    override fun serialize(
                        src: Method?,
                        typeOfSrc: Type?,
                        context: JsonSerializationContext?
                    ): JsonElement = JsonPrimitive(src?.name ?: "")

                }
            ).create()

        val json = gson.toJson(OfflineRequestData(request, body, null))
        val requestDir = ApplicationHolder.applicationContext().getExternalFilesDir("offline_requests")
        var time = System.currentTimeMillis()
        // a request stored in the same millisecond as another takes the next free id, not the other's file
        while (!File("$requestDir${File.separator}$time.request").createNewFile()) time++
        val requestId = time.toString()
        val filePath =
            "${requestDir}${File.separator}${requestId}.request"
        if (!File(filePath).exists()) {
            File(filePath).createNewFile()
        }
        // FileWriter overwrites the empty file. Gson's default output has no line breaks, and the
        // single readLine on the read side depends on that.
        BufferedWriter(FileWriter(filePath)).use { writer ->
            writer.write(json)
        }
        return requestId
    }

    /**
     * @param requestId: if it is empty that means deserialize all the requests
     */
    @Throws(IOException::class)
    fun deSerializeRequests(requestId: String?): List<OfflineRequestData>? {
        // An empty or null id selects every .request file. Otherwise names are matched by prefix,
        // so id "12" would match both "12.request" and "123.request".
        val array: Array<File>? = if (TextUtils.isEmpty(requestId)) {
            ApplicationHolder.applicationContext()
                .getExternalFilesDir("offline_requests")
                ?.listFiles { file ->
                    file.name.endsWith(".request")
                }
        } else {
            ApplicationHolder.applicationContext()
                .getExternalFilesDir("offline_requests")
                ?.listFiles { f ->
                    f.name.endsWith(".request") && f.name.startsWith(requestId!!)
                }
        }
        // Null covers both an unavailable directory and no matching files.
        if (array == null || array.isEmpty()) {
            return null
        }
        // Sorting by path puts millisecond ids of the same length in time order.
        array.sort()
        val result: MutableList<OfflineRequestData> = mutableListOf()
        array.forEach {
            BufferedReader(FileReader(it))
                .use { reader ->
                    val jsonString = reader.readLine()
                    // Any Class-typed field in the JSON is restored as String::class.java,
                    // whatever was stored.
                    GsonBuilder()
                        .registerTypeAdapter(
                            object : TypeToken<Class<*>>() {}.type,
                            object : JsonDeserializer<Class<*>> {
                                override fun deserialize(
                                    json: JsonElement?,
                                    typeOfT: Type?,
                                    context: JsonDeserializationContext?
                                ): Class<*> = String::class.java
                            }
                        )
                        .create()
                        .fromJson<OfflineRequestData>(jsonString, OfflineRequestData::class.java).apply {
                            this.file = it
                            result.add(this)
                        }
                }
        }
        return result

    }
}
