/*
 * Declares the Retrofit GET endpoints of the message service: unread counts, paged message lists,
 * the latest message, message detail and message type lists. Each method returns a Call, which the
 * caller executes or enqueues. fetchNewMsgService binds the interface to a given base URL through
 * NetWorkService.newInstance.
 */
package com.velmebex.express.msg

import com.velmebex.core.net.NetWorkService
import com.velmebex.core.net.ResponseData
import com.velmebex.message.data.MessageDetailInfo
import com.velmebex.message.data.MessageLast
import com.velmebex.message.data.MessageListReturnData
import com.velmebex.message.data.MessageTypeData
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.HashMap

interface NewMessageService {

    /**
     * 未读消息条数
     */
    @GET("backyard/un_read_and_audit")
    fun getUnRead(): Call<ResponseData<HashMap<String, String>>>

    /**
     * 获取公告列表
     * @param page 分页的页数
     * @param type 分类id
     */
    @GET("backyard/msg_list")
    fun getMessageList(
        @Query("p") page: Int,
        @Query("type") type: Int
    ): Call<ResponseData<MessageListReturnData>>


    /**
     * Returns the newest message as MessageLast and takes no paging or type query, unlike the list
     * endpoint.
     */
    @GET("backyard/get_new_msg")
    fun getLastMessage(): Call<ResponseData<MessageLast>>

    /**
     * 消息详情
     */
    @GET("backyard/msg_detail_new")
    fun getMessageDetailNew(@Query("msg_id") msgId: String): Call<ResponseData<MessageDetailInfo>>

    /**
     * 消息分类列表
     */
    @GET("backyard/msg_unread_type_list")
    fun getMessageTypeList(): Call<ResponseData<List<MessageTypeData>>>

}

/**
 * 消息接口，url 为消息服务的域名
 */
fun NetWorkService.fetchNewMsgService(url: String): NewMessageService = newInstance(url)
