/*
 * Retrofit calls that fetch OSS file data from a caller-given URL, either for one fileName or,
 * through the fileNames query, as a list.
 */
package com.velmebex.core.image.service

import com.velmebex.core.image.OssFileData
import com.velmebex.core.net.ResponseData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface OssDataService {
    @GET
    fun getPhotoOssPre(@Url url: String, @Query("fileName") fileName: String): Call<ResponseData<OssFileData>>

    @GET
    fun getPhotosOssPre(@Url url: String, @Query("fileNames") fileName: String): Call<ResponseData<List<OssFileData>>>

}
