/*
 * Wraps the balance, top-up amount, payment method and recharge endpoints of MoneyApi, built with
 * createApiWithToken, and converts each response with ApiMapper.createSingle() to the payload
 * type. Each method makes one request and holds no state.
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.MoneyApi
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayAmountBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO
import io.reactivex.Single
import java.math.BigDecimal

class MoneyRepository : BaseRepository() {
    private val moneyApi = ApiFactory.createApiWithToken(MoneyApi::class.java)

    fun getBalance(): Single<BigDecimal> {
        return moneyApi.getBalance().map(ApiMapper.createSingle())
    }

     fun getPayAmountList(branchId: Long): Single<List<ApiPayAmountBO>> {
        return moneyApi.getPayAmountList(branchId)
            .map(ApiMapper.createSingle())
    }

    /**
     * The response is converted straight to PaymentVO objects rather than to an API model class.
     */
    fun getPaymentList(): Single<List<PaymentVO>> {
        return moneyApi.getPaymentList().map(ApiMapper.createSingle())
    }

    /**
     * bizId, bizType, cardId and payAmount may be null and are forwarded unchanged in the same
     * order, while paymentMark is required.
     */
    fun recharge(
        bizId: String?,
        bizType: Int?,
        cardId: String?,
        payAmount: BigDecimal?,
        paymentMark: String
    ): Single<ApiPayResultBO> {
        return moneyApi.recharge(
            bizId, bizType, cardId, payAmount,
            paymentMark
        ).map(ApiMapper.createSingle())
    }

}
