/*
 * Declares the single call for the launch advert, a Single of ApiResponse wrapping an ImgBo.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ImgBo

import io.reactivex.Single

import retrofit2.http.GET

interface AppApi {

    @GET("api/app/launchAdvert")
    fun getLaunchAdvert(): Single<ApiResponse<ImgBo>>
}
