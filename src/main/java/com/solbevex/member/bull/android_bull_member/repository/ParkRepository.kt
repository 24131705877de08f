/*
 * Forwards the parking calls of ParkApi, each as a Single whose response passes through
 * ApiMapper.createSingle(), with no state beyond the API instance. The calls cover a visit: the
 * plates to choose from, a branch's settings, the cost of a lot for a number of minutes, the
 * plate's type, placing the park order that returns a payment, checking a lot, and the lot
 * device's info and lock status. Branch id and lot code identify the lot in each lot call.
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.ParkApi
import com.solbevex.member.bull.android_bull_member.client.model.ApiCompanySettingBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiLotDeviceInfoBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkingAmountBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkingLockStatusSaveVO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPaymentBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPlateBO
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import io.reactivex.Single

class ParkRepository : BaseRepository() {
    private val parkApi = ApiFactory.createApiWithToken(ParkApi::class.java)

    fun getPlateList(): Single<List<ApiPlateBO>> {
        return parkApi.getPlateList().map(ApiMapper.createSingle())
    }

    fun getCompanySetting(branchId: Long): Single<ApiCompanySettingBO> {
        return parkApi.getCompanySetting(branchId).map(ApiMapper.createSingle())
    }

    fun calculateCost(branchId: Long, lotCode: String, minute: Int, numberPlate: String): Single<ApiParkingAmountBO> {
        return parkApi.calculateCost(branchId, lotCode, minute, numberPlate).map(ApiMapper.createSingle())
    }

    fun getPlateType(branchId: Long, lotCode: String, numberPlate: String): Single<Int> {
        return parkApi.getPlateType(branchId, lotCode, numberPlate).map(ApiMapper.createSingle())
    }

    /**
     * minute is nullable and passed on unchanged, so a park order may be placed without a
     * duration.
     */
    fun park(branchId: Long, lotCode: String, numberPlate: String, payType: Int, minute: Int?): Single<ApiPaymentBO> {
        return parkApi.park(branchId, lotCode, numberPlate, payType, minute).map(ApiMapper.createSingle())
    }

    /**
     * Typed Any: callers use only whether it succeeds or fails.
     */
    fun checkLotAvailable(branchId: Long, lotCode: String): Single<Any> {
        return parkApi.checkLotAvailable(branchId, lotCode).map(ApiMapper.createSingle())
    }

    fun getDdtcToken(): Single<String> {
        return parkApi.getDdtcToken().map(ApiMapper.createSingle())
    }

    /**
     * A separate endpoint from getDdtcToken; the test expects it to return a token different from
     * the one fetched before it.
     */
    fun refreshDdtcToken(): Single<String> {
        return parkApi.refreshDdtcToken().map(ApiMapper.createSingle())
    }

    fun getLotDeviceInfo(branchId: Long, lotCode: String): Single<ApiLotDeviceInfoBO> {
        return parkApi.getLotDeviceInfo(branchId, lotCode).map(ApiMapper.createSingle())
    }

    fun pushLockStatus(vo: ApiParkingLockStatusSaveVO): Single<String> {
        return parkApi.pushLockStatus(vo).map(ApiMapper.createSingle())
    }
}
