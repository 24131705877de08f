/*
 * Backs a monthly-card screen with two independent streams: parks that support monthly cards in an
 * area, and the plan details of one monthly card. Each load method first marks its stream as
 * loading, then subscribes to the repository request and sends the outcome to success or error on
 * that same stream. The calls share no state, so they may run in any order.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.repository.MonthlyRepository
import io.reactivex.functions.Consumer

class OpenMonthlyViewModel : BaseViewModel() {

    /**
     * Built directly by the view model, so each instance uses its own repository.
     */
    private val monthlyRepository = MonthlyRepository()

    /**
     * The mutable holders stay private; screens observe them only through the read-only getters
     * below.
     */
    private val _newMonthlyByAreaIdData: MutableLiveData<Resource<List<ApiNewMonthlyBO>>> = MutableLiveData()
    private val _newListMonthlyDetailData: MutableLiveData<Resource<List<ApiMonthlyPlanBO>>> = MutableLiveData()

    // 查询当前支持月卡车场
    val newMonthlyByAreaIdData: LiveData<Resource<List<ApiNewMonthlyBO>>>
        get() = _newMonthlyByAreaIdData

    // 月卡详情
    val newListMonthlyDetailData: LiveData<Resource<List<ApiMonthlyPlanBO>>>
        get() = _newListMonthlyDetailData

    /**
     * Looks up monthly-card parks by area id, scoped to the inherited branchId.
     */
    fun loadNewMonthlyByAreaId(areaId: String) {
        // Loading is set before subscribing, so a result that arrives at once is not overwritten
        // by the loading state.
        loading(_newMonthlyByAreaIdData)
        xsubscribe(
            monthlyRepository.findParkByAreaId(areaId, branchId),
            Consumer { success(_newMonthlyByAreaIdData, it) },
            Consumer { error(_newMonthlyByAreaIdData, it) })
    }

    /**
     * 套餐详情
     */
    fun loadListMonthlyDetail(monthlyCardId: Long) {
        // Same order as above: loading first, then the request, then success or error on the same
        // stream.
        loading(_newListMonthlyDetailData)
        xsubscribe(
            monthlyRepository.findListMonthlyDetail(monthlyCardId),
            Consumer { success(_newListMonthlyDetailData, it) },
            Consumer { error(_newListMonthlyDetailData, it) })
    }

}
