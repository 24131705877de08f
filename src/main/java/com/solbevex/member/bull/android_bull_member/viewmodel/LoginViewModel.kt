/*
 * Drives sign-in: password, verification-code and WeChat sign-ins all publish into the single
 * envLogin LiveData, so one observer handles every outcome, while sending a code reports through
 * envSendVerifyCode. Storing the token is left to AccountRepository.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.repository.AccountRepository
import com.solbevex.wxlib.WxUserInfo

class LoginViewModel : BaseViewModel() {

    private val accountRepository = AccountRepository()

    private val _envWeixinLogged = MutableLiveData<String>()
    private val _envSendVerifyCode = MutableLiveData<Resource<Any>>()
    private val _envLogin = MutableLiveData<Resource<ApiUserInfoBO>>()

    /** The union id of the WeChat account being logged in. */
    val envWeixinLogged: LiveData<String>
        get() = _envWeixinLogged

    val envSendVerifyCode: LiveData<Resource<Any>>
        get() = _envSendVerifyCode

    val envLogin: LiveData<Resource<ApiUserInfoBO>>
        get() = _envLogin

    /** A phone ending in "-isVerifyLogin" logs in with a code, which pwd then carries. */
    fun login(phone: String, pwd: String) {
        // For example, "13800000001-isVerifyLogin" with pwd "123456" calls
        // verifyLogin("13800000001", "123456"), while "13800000001" calls login with the same pwd.
        val single = if (phone.endsWith(VERIFY_SUFFIX)) {
            accountRepository.verifyLogin(phone.removeSuffix(VERIFY_SUFFIX), pwd)
        } else {
            accountRepository.login(phone, pwd)
        }
        invoke(single, _envLogin)
    }

    fun sendVerifyCode(phone: String) {
        invoke(accountRepository.sendVerifyCode(phone), _envSendVerifyCode)
    }

    fun wxLogin(userInfo: WxUserInfo) {
        // Posted before the request starts, so observers get the union id even if the sign-in then
        // fails.
        _envWeixinLogged.value = userInfo.unionid
        // unionid must not be null; the !! throws before any request is made.
        invoke(accountRepository.wxLogin(userInfo.unionid!!, userInfo.nickname, userInfo.headimgurl), _envLogin)
    }

    companion object {
        private const val VERIFY_SUFFIX = "-isVerifyLogin"
    }
}
