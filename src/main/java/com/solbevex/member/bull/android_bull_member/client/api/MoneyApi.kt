/*
 * Declares the wallet calls as Retrofit Singles wrapped in ApiResponse, all taking query
 * parameters. The amount list depends on a branch id.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayAmountBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO

import io.reactivex.Single

import java.math.BigDecimal

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The member's wallet: balance, recharge amounts and payment methods, and recharges.
 */
interface MoneyApi {

    @GET("api/money/balance")
    fun getBalance(): Single<ApiResponse<BigDecimal>>

    @GET("api/money/payAmountList")
    fun getPayAmountList(@Query("branchId") branchId: Long): Single<ApiResponse<List<ApiPayAmountBO>>>

    @GET("api/money/paymentList")
    fun getPaymentList(): Single<ApiResponse<List<PaymentVO>>>

    /**
     * Each nullable parameter passed as null is left out of the query, so a recharge sends only
     * the values it has. paymentMark is always required, and payAmount is sent in its string form.
     */
    @POST("api/money/recharge")
    fun recharge(@Query("bizId") bizId: String?, @Query("bizType") bizType: Int?, @Query("cardId") cardId: String?,
                 @Query("payAmount") payAmount: BigDecimal?, @Query("paymentMark") paymentMark: String)
            : Single<ApiResponse<ApiPayResultBO>>
}
