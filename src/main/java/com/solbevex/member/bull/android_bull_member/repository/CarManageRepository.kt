/*
 * Exposes the member's car list from CarApi as a Single mapped by ApiMapper.createSingle(); the
 * repository holds no state beyond the API instance.
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.CarApi
import com.solbevex.member.bull.android_bull_member.client.model.ApiCarManageBO
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import io.reactivex.Single

class CarManageRepository : BaseRepository() {
    /**
     * Created once per repository with the token-carrying factory method.
     */
    private val carApi = ApiFactory.createApiWithToken(CarApi::class.java)

    /** The member's cars, fetched anew on each subscription. */
    val carList: Single<List<ApiCarManageBO>>
        get() = carApi.getCarList().map(ApiMapper.createSingle())
}
