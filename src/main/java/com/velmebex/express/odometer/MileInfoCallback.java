/*
 * Bridges a Retrofit call for ResponseData<MileData> to a suspended coroutine: a 2xx body resumes
 * the continuation as a plain value, a non-2xx error body becomes a FlashErrorResponseX failure,
 * and a transport error becomes a failure unchanged.
 */
package com.velmebex.express.odometer;

import com.velmebex.core.net.ResponseData;
import com.velmebex.core.netx.call.FlashErrorResponseX;
import com.velmebex.express.odometer.data.MileData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调：成功时以响应体恢复协程，失败时把错误体解析为 FlashErrorResponseX 抛出
 */
public final class MileInfoCallback implements Callback<ResponseData<MileData>> {
    final CancellableContinuation cont;

    public MileInfoCallback(CancellableContinuation cont) {
        this.cont = cont;
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            ResponseData data = (ResponseData) response.body();
            // Runs outside the try, so a 2xx response with no body throws NullPointerException
            // here and is not turned into a failure result.
            Intrinsics.checkNotNull(data);
            cont.resumeWith(data);
        } else {
            try {
                Type type;
                try {
                    // If building this token throws, the catch falls back to ResponseData<?>, so
                    // the error body still parses as ResponseData.
                    type = new TypeToken() {}.getType();
                } catch (Throwable e) {
                    type = new TypeToken<ResponseData<?>>() {}.getType();
                }
                Gson gson = new Gson();
                ResponseBody body = response.errorBody();
                // Gson returns null for a missing error body, so reading fields of errorData below
                // throws, and the outer catch resumes with that exception instead.
                ResponseData errorData = (ResponseData) gson.fromJson(body == null ? null : body.string(), type);
                cont.resumeWith(ResultKt.createFailure(
                        new FlashErrorResponseX(errorData.getCode(), errorData.getMessage(), errorData.getData())));
            } catch (Throwable e) {
                cont.resumeWith(ResultKt.createFailure(e));
            }
        }
    }

    @Override
    public void onFailure(Call call, Throwable throwable) {
        cont.resumeWith(ResultKt.createFailure(throwable));
    }
}
