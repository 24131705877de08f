/*
 * Declares the account endpoints as Retrofit calls returning RxJava Singles wrapped in
 * ApiResponse. Parameters go as query strings, even on the POST calls. The three login calls and
 * getUserInfo all carry an ApiUserInfoBO as data.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ApiAboutUsBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Sign-in and the member's own data. The login calls answer the member with the token to send
 * from then on.
 */
interface AccountApi {

    /**
     * The data is typed Any, so callers can rely only on code and msg.
     */
    @POST("api/member/sendVerifyCode")
    fun sendVerifyCode(@Query("mobile") mobile: String): Single<ApiResponse<Any>>

    @POST("api/member/login")
    fun login(@Query("mobile") mobile: String, @Query("password") password: String): Single<ApiResponse<ApiUserInfoBO>>

    @POST("api/member/verifyLogin")
    fun verifyLogin(@Query("mobile") mobile: String, @Query("verifyCode") verifyCode: String): Single<ApiResponse<ApiUserInfoBO>>

    /**
     * nickname and headImgPath may be null; Retrofit leaves a null query parameter out of the URL.
     */
    @POST("api/member/wxLogin")
    fun wxLogin(@Query("unionid") unionid: String, @Query("nickname") nickname: String?,
                @Query("headImgPath") headImgPath: String?): Single<ApiResponse<ApiUserInfoBO>>

    @GET("api/member/userInfo")
    fun getUserInfo(): Single<ApiResponse<ApiUserInfoBO>>

    @GET("api/member/aboutUs")
    fun getAboutUs(): Single<ApiResponse<ApiAboutUsBO>>
}
