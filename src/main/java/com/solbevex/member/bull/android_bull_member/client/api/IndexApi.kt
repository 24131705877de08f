/*
 * Declares the read-only GET requests under api/index as a Retrofit interface. Each method returns
 * an RxJava Single that wraps the decoded payload in ApiResponse, and no request is sent until
 * that Single is subscribed. The methods keep no state and do not depend on one another, so they
 * can be called in any order.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ApiAdvertBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiAlertAdvertBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiAreaBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiBannerBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiCardBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMemberMessageBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Query

interface IndexApi {

    @GET("api/index/city_list")
    fun getCityList(@Query("areaName") areaName: String? = null, @Query("cityName") cityName: String? = null): Single<ApiResponse<List<ApiAreaBO>>>

    @GET("api/index/park_list")
    fun getParkList(@Query("branchId") branchId: Long?, @Query("latitude") latitude: Double?,
                    @Query("longitude") longitude: Double?,
                    @Query("sortType") sortType: Int?): Single<ApiResponse<List<ApiParkBO>>>


    @GET("api/index/banner_list")
    fun getBannerList(@Query("branchId") branchId: Long?): Single<ApiResponse<List<ApiBannerBO>>>


    @GET("api/index/advert")
    fun getAdvert(@Query("branchId") branchId: Long?): Single<ApiResponse<List<ApiAdvertBO>>>


    @GET("api/index/alertAdvert")
    fun getAlertAdvert(): Single<ApiResponse<ApiAlertAdvertBO>>


    @GET("api/index/cardStatus")
    fun getCardStatus(): Single<ApiResponse<List<ApiCardBO>>>


    @GET("api/index/leave_message")
    fun getIndexNotification(): Single<ApiResponse<ApiMemberMessageBO>>


    @GET("api/index/arrearsNotice")
    fun isNeedRepay(): Single<ApiResponse<String>>


}
