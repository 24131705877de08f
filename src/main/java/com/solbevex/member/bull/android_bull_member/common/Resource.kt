package com.solbevex.member.bull.android_bull_member.common

/**
 * The state of one request as a screen sees it: loading, then success with its data or error
 * with the server's message.
 */
class Resource<out T>(val status: Status, val data: T?, val message: String?, val throwable: Throwable? = null) {

    @get:JvmName("isSuccessful")
    val isSuccess: Boolean
        get() = status == Status.SUCCESS

    fun isSuccess(): Boolean = isSuccess

    companion object {
        fun <T> loading(): Resource<T> = Resource(Status.LOADING, null, null)

        fun <T> success(data: T? = null): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, throwable: Throwable? = null): Resource<T> =
            Resource(Status.ERROR, null, message, throwable)
    }
}
