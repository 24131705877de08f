package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.repository.MonthlyRepository

class ChooseMonthlyParkViewModel : BaseViewModel() {

    private val monthlyRepository = MonthlyRepository()

    private val _parkList = MutableLiveData<Resource<List<ApiParkBO>>>()

    val parkList: LiveData<Resource<List<ApiParkBO>>>
        get() = _parkList

    /**
     * The branch's parks that sell monthly cards, whose names hold the keyword when one is given.
     * The app has no location source, so the coordinates are left at 0.
     */
    fun loadParkList(keyword: String? = null) {
        invoke(monthlyRepository.getMonthlyParkList(branchId, 0.0, 0.0, keyword), _parkList)
    }
}
