/*
 * Supports the monthly-plan detail screen: it loads user info, opens a monthly plan and runs a
 * payment pre-check. Each method passes one repository stream to the base invoke helper together
 * with the LiveData that should receive the result. The two opening variants, open and openNew,
 * both store the chosen PaymentVO in lastPaymentVO before sending the request, and both publish to
 * envOpenMonthlyPlan. When that result arrives, the payment choice behind it can therefore still
 * be read, provided no newer open call has replaced it.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.repository.AccountRepository
import com.solbevex.member.bull.android_bull_member.repository.MonthlyRepository
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO

class MonthlyDetailViewModel : BaseViewModel() {

    private val accountRepository = AccountRepository()
    private val monthlyRepository = MonthlyRepository()

    private val _userInfo = MutableLiveData<Resource<ApiUserInfoBO>>()
    /**
     * Written by both open and openNew, so an observer cannot tell from this value alone which
     * variant produced it.
     */
    private val _envOpenMonthlyPlan = MutableLiveData<Resource<ApiPayResultBO>>()
    private val _paymentCheckData = MutableLiveData<Resource<String>>()

    val userInfo: LiveData<Resource<ApiUserInfoBO>>
        get() = _userInfo

    val envOpenMonthlyPlan: LiveData<Resource<ApiPayResultBO>>
        get() = _envOpenMonthlyPlan

    // 启用月卡检测，返回的通知信息
    val paymentCheckData: LiveData<Resource<String>>
        get() = _paymentCheckData

    /**
     * The result goes to userInfo through invoke.
     */
    fun loadUserInfo() {
        invoke(accountRepository.getUserInfo(), _userInfo)
    }

    /**
     * Null until the first open call; each open or openNew call overwrites it, even when the
     * request later fails.
     */
    var lastPaymentVO: PaymentVO? = null

    /**
     * The repository receives mark before startDate, in a different order from this signature. The
     * card id is null when paymentVO has no bankCardBo.
     */
    fun open(planId: Long, plate: String, startDate: Long, mark: String, paymentVO: PaymentVO) {
        lastPaymentVO = paymentVO
        invoke(
            monthlyRepository.openMonthlyService(planId, plate, mark, startDate, paymentVO.bankCardBo?.id),
            _envOpenMonthlyPlan
        )
    }

    /**
     * Unlike open, this variant is branch-scoped, takes its payment mark from paymentVO.mark, and
     * lets startDate default to null.
     */
    fun openNew(
        monthlyCardExtId: Long,
        monthlyParkCardId: Long,
        numberPlate: String,
        referrerNo: String,
        startDate: Long? = null,
        paymentVO: PaymentVO
    ){
        lastPaymentVO = paymentVO
        invoke(
            monthlyRepository.openNewMonthlyService(branchId = getBranchId(),monthlyCardExtId= monthlyCardExtId, monthlyParkCardId=monthlyParkCardId, numberPlate = numberPlate,
                paymentMark=paymentVO.mark, referrerNo = referrerNo, startDate = startDate, cardId=paymentVO.bankCardBo?.id),
            _envOpenMonthlyPlan)
    }

    /**
     * Not branch-scoped: only the plate and the monthly card id are sent.
     */
    fun paymentCheck(
        numberPlate: String,
        monthlyParkCardId: Long
    ) {
        invoke(
            monthlyRepository.paymentCheck(numberPlate, monthlyParkCardId),
            _paymentCheckData
        )
    }

}
