/*
 * Drives a recharge screen: it loads payment methods and preset amounts, then submits a recharge
 * and publishes the outcome. Payment methods go through the inherited invoke helper. Pay amounts
 * and the recharge result are subscribed with xsubscribe and written straight into their Resource
 * streams. Before each request, recharge stores the chosen payment method and amount, so code that
 * reads them after a result sees the values from the most recent call.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayAmountBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.repository.MoneyRepository
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO
import io.reactivex.functions.Consumer
import java.math.BigDecimal

class RechargeViewModel : BaseViewModel() {

    private val moneyRepository = MoneyRepository()

    private val _payAmountList: MutableLiveData<Resource<List<ApiPayAmountBO>>> = MutableLiveData()
    private val _payResult: MutableLiveData<Resource<ApiPayResultBO>> = MutableLiveData()
    private val _paymentList: MutableLiveData<Resource<List<PaymentVO>>> = MutableLiveData()

    /**
     * Public and mutable. Each recharge call overwrites it before the request runs, even if that
     * request later fails.
     */
    var lastPaymentVO: PaymentVO? = null
    var lastPayAmount: BigDecimal? = null

    val payAmountList: LiveData<Resource<List<ApiPayAmountBO>>>
        get() = _payAmountList

    val payResult: LiveData<Resource<ApiPayResultBO>>
        get() = _payResult

    val paymentList: LiveData<Resource<List<PaymentVO>>>
        get() = _paymentList

    /**
     * 加载支付方式列表
     */
    fun loadPaymentList() {
        invoke(moneyRepository.getPaymentList(), _paymentList)
    }

    /**
     * 加载充值金额配置列表
     */
    fun loadPayAmountList() {
        // Unlike recharge, this sets no loading state before the request starts.
        xsubscribe(
            moneyRepository.getPayAmountList(branchId),
            Consumer { _payAmountList.value = Resource.success(it) },
            Consumer {
                it.printStackTrace()
                // The stack trace is printed, but only the message reaches observers. The recharge
                // error further down passes the throwable as well.
                _payAmountList.value = Resource.error(it.message)
            })
    }

    /**
     * 请求充值
     */
    fun recharge(bizId: String?, bizType: Int?, payAmount: BigDecimal?, paymentMark: String, paymentVO: PaymentVO) {
        lastPaymentVO = paymentVO
        lastPayAmount = payAmount
        // Set after the last-used values are stored and before subscribing, so observers see
        // loading first.
        _payResult.value = Resource.loading()
        // The card id is converted with safe calls, so a payment method without a bank card, or
        // without an id, sends null.
        xsubscribe(
            moneyRepository.recharge(bizId, bizType, paymentVO.bankCardBo?.id?.toString(), payAmount, paymentMark),
            Consumer { _payResult.value = Resource.success(it) },
            Consumer { _payResult.value = Resource.error(it.message, it) })
    }
}
