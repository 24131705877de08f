package com.solbevex.member.bull.android_bull_member.client

/**
 * The member API server's envelope: code 200 is a success carrying data, any other code is a
 * failure with its message in msg.
 */
open class ApiResponse<out T>(val code: Int, val msg: String?, val data: T?) {
    val isSuccess: Boolean
        get() = code == 200
}
