/*
 * Client tags sent with each uploaded log batch as __tags__.
 */
package com.velmebex.express.log

data class ClientLog(val version: String, val country: String, val os: String, val user_id: String)
