/*
 * Loads the monthly plans a park offers for a plate from MonthlyRepository and publishes the
 * request's Resource through BaseViewModel.invoke into a private MutableLiveData, exposed
 * read-only as monthlyPlanList.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.repository.MonthlyRepository

class ChooseMonthlyPlanViewModel : BaseViewModel() {

    private val monthlyRepository = MonthlyRepository()

    private val _monthlyPlanList = MutableLiveData<Resource<List<ApiMonthlyPlanBO>>>()

    val monthlyPlanList: LiveData<Resource<List<ApiMonthlyPlanBO>>>
        get() = _monthlyPlanList

    /**
     * Every call targets the same LiveData, so observers see the latest load.
     */
    fun loadMonthlyPlanList(parkId: Long, plate: String) {
        invoke(monthlyRepository.getMonthlyPlanList(parkId, plate), _monthlyPlanList)
    }
}
