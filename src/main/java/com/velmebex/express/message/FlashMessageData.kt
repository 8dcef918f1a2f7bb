package com.velmebex.express.message

/**
 * Read-only view over a push data payload: each property looks up its key in map on every access
 * and is null when the key is absent, and badge stays a string until the caller parses it.
 */
data class FlashMessageData(val map:Map<String, String>){
        //  信息id
        val message_id:String?
        get() = map["message_id"]
        //  信息标题
        val message_title:String?
        get() = map["message_title"]
        //  app内部跳转信息
        val open_path:String?
        get() = map["open_path"]
        //  信息分类
        val message_category:String?
        get() = map["message_category"]
        //  信息内容
        val message_content:String?
        get() = map["message_content"]
        //  badge数
        val badge:String?
            get() = map["badge"]
}
