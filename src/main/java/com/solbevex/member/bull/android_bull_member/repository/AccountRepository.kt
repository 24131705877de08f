/*
 * Wraps the account endpoints of AccountApi as RxJava Singles, each passing its response through
 * ApiMapper.createSingle(). The password, verification-code and WeChat sign-ins all route their
 * Single through saveToken, which writes the returned user's token to SPUtils under
 * ApiFactory.KEY_TOKEN, the key ProUtils.isLogin checks. Nothing runs until a caller subscribes.
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.AccountApi
import com.solbevex.member.bull.android_bull_member.client.model.ApiAboutUsBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import io.reactivex.Single

/**
 * Sign-in saves the token that the token client sends from then on.
 */
class AccountRepository : BaseRepository() {
    /**
     * Built with the token-carrying factory method.
     */
    private val accountApi = ApiFactory.createApiWithToken(AccountApi::class.java)

    fun sendVerifyCode(mobile: String): Single<Any> {
        return accountApi.sendVerifyCode(mobile).map(ApiMapper.createSingle())
    }

    fun login(mobile: String, password: String): Single<ApiUserInfoBO> {
        return saveToken(accountApi.login(mobile, password).map(ApiMapper.createSingle()))
    }

    fun verifyLogin(mobile: String, verifyCode: String): Single<ApiUserInfoBO> {
        return saveToken(accountApi.verifyLogin(mobile, verifyCode).map(ApiMapper.createSingle()))
    }

    fun wxLogin(unionid: String, nickname: String?, headImgPath: String?): Single<ApiUserInfoBO> {
        return saveToken(accountApi.wxLogin(unionid, nickname, headImgPath).map(ApiMapper.createSingle()))
    }

    /**
     * doOnSuccess runs only when the mapped call succeeds, and before the user reaches
     * subscribers, so a failed or never-subscribed sign-in leaves any stored token untouched.
     */
    private fun saveToken(single: Single<ApiUserInfoBO>): Single<ApiUserInfoBO> {
        return single.doOnSuccess { SPUtils.getInstance().put(ApiFactory.KEY_TOKEN, it.token) }
    }

    fun getUserInfo(): Single<ApiUserInfoBO> {
        return accountApi.getUserInfo().map(ApiMapper.createSingle())
    }

    fun getAboutUs(): Single<ApiAboutUsBO> {
        return accountApi.getAboutUs().map(ApiMapper.createSingle())
    }
}
