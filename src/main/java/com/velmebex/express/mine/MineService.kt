/*
 * Declares Retrofit GET endpoints; each returns a Call that sends nothing until executed or
 * enqueued, and yields a ResponseData around one of this package's types.
 */
package com.velmebex.express.mine

import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.GET

interface MineService {
    @GET("tool/about")
    fun getMineData(): Call<ResponseData<List<MineData>>>

    @GET("tp3/getstateinfo")
    fun getTp3StateInfo(): Call<ResponseData<Tp3StateData>>

    @GET("criminal/info")
    fun getCriminalInfo(): Call<ResponseData<CriminalInfoData>>

    @GET("Commitment/getCommitment")
    fun getCommitment(): Call<ResponseData<CommitmentData>>
}
