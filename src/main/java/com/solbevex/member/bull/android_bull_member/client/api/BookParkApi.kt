/*
 * Declares one Retrofit call asking whether a branch, given by its id as a query, accepts
 * bookings.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface BookParkApi {

    @GET("api/book/isBookAvailable")
    fun isBookAvailable(@Query("branchId") branchId: Long): Single<ApiResponse<Boolean>>
}
