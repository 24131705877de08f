/*
 * Loads the user's info and the about-us content: each load passes an AccountRepository Single to
 * BaseViewModel.invoke with its own private MutableLiveData, exposed read-only, so the two loads
 * are independent and may run in any order.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.client.model.ApiAboutUsBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.repository.AccountRepository

class Fragment4ViewModel : BaseViewModel() {

    private val accountRepository = AccountRepository()

    /**
     * Private mutable holders; only the read-only getters below leave the class.
     */
    private val _userInfo = MutableLiveData<Resource<ApiUserInfoBO>>()
    private val _aboutUs = MutableLiveData<Resource<ApiAboutUsBO>>()

    val userInfo: LiveData<Resource<ApiUserInfoBO>>
        get() = _userInfo

    val aboutUs: LiveData<Resource<ApiAboutUsBO>>
        get() = _aboutUs

    fun loadUserInfo() {
        invoke(accountRepository.getUserInfo(), _userInfo)
    }

    fun loadAboutUs() {
        invoke(accountRepository.getAboutUs(), _aboutUs)
    }
}
