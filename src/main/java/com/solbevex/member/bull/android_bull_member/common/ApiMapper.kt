package com.solbevex.member.bull.android_bull_member.common

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.PageApiResponse
import io.reactivex.functions.Function

/**
 * Unwraps the server's envelope: the data of a successful response, or an error carrying the
 * server's message.
 */
object ApiMapper {

    class ApiException(val code: Int, message: String?) : RuntimeException(message)

    fun <T : Any> createSingle(): Function<ApiResponse<T?>, T> = Function {
        if (!it.isSuccess) throw ApiException(it.code, it.msg)
        it.data ?: throw ApiException(it.code, "no data")
    }

    fun <T : Any> createPageSingle(): Function<PageApiResponse<T>, List<T>> = Function {
        if (!it.isSuccess) throw ApiException(it.code, it.msg)
        it.data ?: emptyList()
    }
}
