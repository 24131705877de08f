/*
 * Fetches the launch advert image from AppApi as a Single mapped by ApiMapper.createSingle().
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.AppApi
import com.solbevex.member.bull.android_bull_member.client.model.ImgBo
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import io.reactivex.Single

class AppRepository : BaseRepository() {
    /**
     * Uses createApiWithoutToken, unlike the other repositories here, which use
     * createApiWithToken.
     */
    private val appApi = ApiFactory.createApiWithoutToken(AppApi::class.java)

    fun getLaunchAdvert(): Single<ImgBo> {
        return appApi.getLaunchAdvert().map(ApiMapper.createSingle())
    }
}
