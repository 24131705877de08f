/*
 * Declares the parking-lot requests: pricing a stay, paying and renewing, checking a lot, fetching
 * coupons and settings, and reporting a lock status. Most calls pass their values as URL query
 * parameters. pushLockStatus alone sends a request body, which the Retrofit instance's converter
 * serializes. Some methods share a server path: getCompanySetting and getTimeScale both call
 * api/parking/timeScale, and payParkOrder and payOrder both call api/parking/parkingOrderPay with
 * different parameters and result types.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ApiCompanySettingBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiCouponBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiLotDeviceInfoBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkingAmountBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkingLockStatusSaveVO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPaymentBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPlateBO

import io.reactivex.Single

import java.math.BigDecimal

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

interface ParkApi {

    @POST("api/parking/fingdAmount")
    @Headers("Content-Type:application/json")
    fun calculateCost(@Query("branchId") branchId: Long?, @Query("lotCode") lotCode: String,
                      @Query("minute") minute: Int?, @Query("numberPlate") numberPlate: String):
            Single<ApiResponse<ApiParkingAmountBO>>

    @GET("api/parking/listNumberPlate")
    fun getPlateList(): Single<ApiResponse<List<ApiPlateBO>?>>

    @Headers("Content-Type:application/json")
    @POST("api/parking/payment")
    fun park(@Query("branchId") branchId: Long?, @Query("lotCode") lotCode: String,
             @Query("numberPlate") numberPlate: String,
             @Query("payType") payType: Int?, @Query("minute") minute: Int?,
             @Query("userCouponId") userCouponId: Long? = null): Single<ApiResponse<ApiPaymentBO>>

    @Headers("Content-Type:application/json")
    @POST("api/parking/parkingOrderPay")
    fun payParkOrder(@Query("orderCode") orderCode: String): Single<ApiResponse<ApiPaymentBO>>


    @POST("api/parking/parkingOrderPay")
    fun payOrder(@Query("orderCode") orderCode: String, @Query("paymentMark") paymentMark: String,
                 @Query("cardId") cardId: String?,
                 @Query("outTradeNo") outTradeNo: String?,
                 @Query("userCouponId") couponId: Long?): Single<ApiResponse<ApiPayResultBO>>


    @Headers("Content-Type:application/json")
    @POST("api/parking/checkLot")
    fun checkLotAvailable(@Query("branchId") branchId: Long, @Query("lotCode") lotCode: String): Single<ApiResponse<Any>>


    @GET("api/parking/timeScale")
    fun getCompanySetting(@Query("branchId") branchId: Long?)
            : Single<ApiResponse<ApiCompanySettingBO>>


    @GET("api/parking/getDdtcToken")
    fun getDdtcToken()
            : Single<ApiResponse<String>>


    @GET("api/parking/refreshDdtcToken")
    fun refreshDdtcToken()
            : Single<ApiResponse<String>>


    @GET("api/parking/getLotDeviceInfo")
    fun getLotDeviceInfo(@Query("branchId") branchId: Long, @Query("lotCode") lotCode: String)
            : Single<ApiResponse<ApiLotDeviceInfoBO>>


    @GET("api/parking/timeScale")
    fun getTimeScale(@Query("branchId") branchId: Long?)
            : Single<ApiResponse<ApiCompanySettingBO>>


    @POST("api/parking/findCoupon")
    fun getCouponAmount(@Query("orderCode") orderCode: String)
            : Single<ApiResponse<ApiParkingAmountBO>>


    @POST("api/parking/findCouponAmount")
    fun getCouponAmount(@Query("orderCode") orderCode: String, @Query("userCouponId") couponId: Long)
            : Single<ApiResponse<BigDecimal>>


    @GET("api/parking/listCoupon")
    fun getOrderCouponList(@Query("orderCode") orderCode: String, @Query("type") type: Int)
            : Single<ApiResponse<List<ApiCouponBO>?>>


    @Headers("Content-Type:application/json")
    @POST("api/parking/fingdIsVip")
    fun getPlateType(@Query("branchId") branchId: Long?, @Query("lotCode") lotCode: String,
                    @Query("numberPlate") numberPlate: String)
            : Single<ApiResponse<Int>>


    @Headers("Content-Type:application/json")
    @POST("api/parking/renewPayment")
    fun renewPayment(@Query("branchId") branchId: Long?, @Query("lotCode") lotCode: String?,
                     @Query("numberPlate") numberPlate: String?, @Query("minute") minute: Int?):
            Single<ApiResponse<ApiPaymentBO>>

    @Headers("Content-Type:application/json")
    @POST("api/parking/pushLockStatus")
    fun pushLockStatus(@Body vo: ApiParkingLockStatusSaveVO):
            Single<ApiResponse<String>>

}
