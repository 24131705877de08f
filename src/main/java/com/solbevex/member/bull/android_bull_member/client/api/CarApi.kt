/*
 * Declares the Retrofit call for the member's cars; the list in data may itself be null.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ApiCarManageBO

import io.reactivex.Single

import retrofit2.http.GET

interface CarApi {

    @GET("api/car/list")
    fun getCarList(): Single<ApiResponse<List<ApiCarManageBO>?>>
}
