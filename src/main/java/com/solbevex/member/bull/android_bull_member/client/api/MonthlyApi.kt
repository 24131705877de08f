/*
 * Declares the monthly-plan requests as POST calls that carry every value in the URL query rather
 * than in a body, even though each one sends a JSON Content-Type header. Most results are wrapped
 * in ApiResponse, often around a list that may itself be null. getMonthlyParkingList instead
 * decodes into PageApiResponse. openMonthlyService and openNewMonthlyService both post to
 * api/monthly/payment with different query sets, so the method chosen decides which fields the
 * server receives.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.PageApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyParkingBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO

import io.reactivex.Single

import java.util.Date

import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface MonthlyApi {

    @POST("api/monthly/getStartDate")
    @Headers("Content-Type:application/json")
    fun getStartDayList(@Query("monthlyCardId") planId: Long?, @Query("numberPlate") plate: String)
            : Single<ApiResponse<List<Date>?>>

    @POST("api/monthly/payment")
    @Headers("Content-Type:application/json")
    fun openMonthlyService(@Query("monthlyCardId") planId: Long, @Query("numberPlate") numberPlate: String,
                           @Query("paymentMark") paymentMark: String,
                           @Query("startDate") startDate: Long? = null,
                           @Query("cardId") cardId: Long? = null)
            : Single<ApiResponse<ApiPayResultBO>>

    @POST("api/monthly/listPark")
    @Headers("Content-Type:application/json")
    fun getMonthlyParkList(@Query("branchId") branchId: Long?, @Query("latitude") latitude: Double?,
                                                                                          @Query("longitude") longitude: Double?,
                                                                                          @Query("carParkName") carParkName: String? = null)
            : Single<ApiResponse<List<ApiParkBO>?>>


    @POST("api/monthly/listMonthly")
    @Headers("Content-Type:application/json")
    fun getMonthlyCardList(@Query("carParkId") carParkId: Long?, @Query("numberPlate") numberPlate: String,
                                                                                               @Query("monthlyCardName") monthlyCardName: String? = null)
            : Single<ApiResponse<List<ApiMonthlyPlanBO>?>>


    @POST("api/monthly/listMonthlyPark")
    @Headers("Content-Type:application/json")
    fun getMonthlyParkingList(@Query("numberPlate") numberPlate: String,
                                                                @Query("ltTime") ltTime: Long?)
            : Single<PageApiResponse<ApiMonthlyParkingBO>>

    @Headers("Content-Type:application/json")
    @POST("api/monthly/listMonthlyDetail")
    fun findListMonthlyDetail(@Query("monthlyCardId") monthlyCardId: Long): Single<ApiResponse<List<ApiMonthlyPlanBO>?>>

    @Headers("Content-Type:application/json")
    @POST("api/appMonthlyPark/findParkByAreaId")
    fun findParkByAreaId(@Query(value = "areaId") areaId: String, @Query(value = "branchId") branchId: Long): Single<ApiResponse<List<ApiNewMonthlyBO>?>>


    @Headers("Content-Type:application/json")
    @POST("api/appMonthlyPark/findRelatedCardByCarNum")
    fun findRelatedCardByCarNum(@Query(value = "numberPlate") numberPlate: String): Single<ApiResponse<List<ApiNewMonthlyBO>?>>

    @Headers("Content-Type:application/json")
    @POST("api/monthly/paymentCheck")
    fun paymentCheck(@Query(value = "numberPlate") numberPlate: String, @Query(value = "monthlyParkCardId") monthlyParkCardId: Long
                     ): Single<ApiResponse<String?>>

    @POST("api/monthly/payment")
    @Headers("Content-Type:application/json")
    fun openNewMonthlyService(@Query("branchId") branchId: Long,
                              @Query("monthlyCardExtId") monthlyCardExtId: Long? = null,
                              @Query("monthlyParkCardId") monthlyParkCardId: Long, @Query("numberPlate") numberPlate: String,
                              @Query("paymentMark") paymentMark: String, @Query("referrerNo") referrerNo: String? = null,
                              @Query("startDate") startDate: Long? = null,
                              @Query("cardId") cardId: Long? = null)
            : Single<ApiResponse<ApiPayResultBO>>

}
