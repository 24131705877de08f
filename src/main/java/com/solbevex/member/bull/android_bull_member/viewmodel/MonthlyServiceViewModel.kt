/*
 * Loads the member's car list and the monthly cards related to a plate for the monthly-service
 * screen. Each load uses the BaseViewModel helpers to publish loading first, then success with the
 * repository data or error with the throwable. The results go into private MutableLiveData that
 * are exposed read-only. The two loads share no state and can run in either order.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.solbevex.member.bull.android_bull_member.client.model.ApiCarManageBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.repository.CarManageRepository
import com.solbevex.member.bull.android_bull_member.repository.MonthlyRepository

import io.reactivex.functions.Consumer

/**
 * Holds one repository for cars and one for monthly plans; each public load writes to exactly one
 * LiveData.
 */
class MonthlyServiceViewModel:BaseViewModel() {
    private val carManageRepository = CarManageRepository()
    private val monthlyRepository = MonthlyRepository()
    private val _carList = MutableLiveData<Resource<List<ApiCarManageBO>>>()
    private val _newMonthlyData = MutableLiveData<Resource<List<ApiNewMonthlyBO>>>()
    private val _newMonthlyByAreaIdData = MutableLiveData<Resource<List<ApiNewMonthlyBO>>>()
    val carList: LiveData<Resource<List<ApiCarManageBO>>>
        get() = _carList
    val newMonthlyData: LiveData<Resource<List<ApiNewMonthlyBO>>>
        get() = _newMonthlyData

    val newMonthlyByAreaIdData:LiveData<Resource<List<ApiNewMonthlyBO>>>
        get() = _newMonthlyByAreaIdData

    /**
     * carList is read as a property of the repository rather than called with arguments.
     */
    fun loadCarList(){
        loading(_carList)
        xsubscribe(carManageRepository.carList, Consumer {
            success(_carList,it)
        }, Consumer {
            error(_carList,it)
        })
    }

    /**
     * The plate is passed unchanged; if calls overlap, newMonthlyData holds whichever response
     * arrives last.
     */
    fun loadRelatedCardByCarNum(plate: String ){
        loading(_newMonthlyData)
        xsubscribe(monthlyRepository.findRelatedCardByCarNum(plate), Consumer {
            success(_newMonthlyData,it)
        }, Consumer {
            error(_newMonthlyData,it)
        })
    }
}
