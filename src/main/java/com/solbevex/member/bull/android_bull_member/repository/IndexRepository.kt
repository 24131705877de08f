/*
 * Fetches home-screen data such as cities, parks, banners, adverts, notifications, cards and
 * booking status, and converts each response with ApiMapper.createSingle(). Calls go through one
 * of three API instances: indexApi from createApiWithToken, indexNoTokenApi from
 * createApiWithoutToken, and bookParkApi from createApiWithToken. Only getBranchId has side
 * effects, because it stores the chosen city and area in SPUtils.
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.BookParkApi
import com.solbevex.member.bull.android_bull_member.client.api.IndexApi
import com.solbevex.member.bull.android_bull_member.client.model.ApiAdvertBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiAlertAdvertBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiAreaBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiBannerBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiCardBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMemberMessageBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import io.reactivex.Single

class IndexRepository : BaseRepository() {
    private val indexApi = ApiFactory.createApiWithToken(IndexApi::class.java)
    private val indexNoTokenApi = ApiFactory.createApiWithoutToken(IndexApi::class.java)
    private val bookParkApi = ApiFactory.createApiWithToken(BookParkApi::class.java)

    fun getBranchId(): Single<Long> {
        return indexNoTokenApi
            .getCityList()
            .map(ApiMapper.createSingle())
            .map {
                // Uses the first city and its first child area. An empty city list or a city with
                // no children throws here, and the Single emits that as an error.
                val city = it[0]
                val area = city.children[0]
                // The area's branchId is preferred, and the city's branchId is used when the area
                // is null.
                val branchId = if (area != null) area.branchId else city.branchId

                val cityName = city.areaName
                val areaName = area.areaName

                // Remember the first city/area as the current selection
                SPUtils.getInstance().put("KEY_HISTORY_BRANCH_ID", branchId!!)
                SPUtils.getInstance().put("KEY_HISTORY_CITY_NAME", cityName)
                SPUtils.getInstance().put("KEY_HISTORY_AREA_NAME", areaName)

                return@map branchId
            }
    }

    /**
     * Both filters default to null, so a call with no arguments passes null for each to the
     * endpoint.
     */
    fun getCityList(
        areaName: String? = null,
        cityName: String? = null
    ): Single<List<ApiAreaBO>> {
        return indexNoTokenApi
            .getCityList(areaName, cityName)
            .map(ApiMapper.createSingle())
    }

    /**
     * Makes the same getParkList request with the same arguments as getParkList below, so the two
     * return the same data. Latitude and longitude may be null and are passed on unchanged.
     */
    fun loadNearbyParks(
        branchId: Long,
        latitude: Double?,
        longitude: Double?,
        sortType: Int
    ): Single<List<ApiParkBO>> {
        return indexNoTokenApi.getParkList(branchId, latitude, longitude, sortType)
            .map(ApiMapper.createSingle())
    }

    fun getParkList(
        branchId: Long,
        latitude: Double?,
        longitude: Double?,
        sortType: Int
    ): Single<List<ApiParkBO>> {
        return indexNoTokenApi
            .getParkList(branchId, latitude, longitude, sortType)
            .map(ApiMapper.createSingle())
    }

    /**
     * Uses the token-based indexApi, as do getCardList and isNeedRepay, while the banner, advert
     * and alert-advert calls go through indexNoTokenApi.
     */
    fun getNotifyMessage(): Single<ApiMemberMessageBO> {
        return indexApi.getIndexNotification()
            .map(ApiMapper.createSingle())
    }

    fun getBannerList(branchId: Long): Single<List<ApiBannerBO>> {
        return indexNoTokenApi
            .getBannerList(branchId)
            .map(ApiMapper.createSingle())
    }

    fun getRecommendAdvert(branchId: Long): Single<List<ApiAdvertBO>> {
        return indexNoTokenApi
            .getAdvert(branchId)
            .map(ApiMapper.createSingle())
    }

    fun getCardList(): Single<List<ApiCardBO>> {
        return indexApi
            .getCardStatus()
            .map(ApiMapper.createSingle())
    }

    fun isNeedRepay(): Single<String> {
        return indexApi.isNeedRepay().map(ApiMapper.createSingle())
    }

    fun getAlertAdvert(): Single<ApiAlertAdvertBO> {
        return indexNoTokenApi.getAlertAdvert().map(ApiMapper.createSingle())
    }

    /**
     * Asks the booking API, not the index API, whether booking is available for the branch.
     */
    fun isBookAvailable(branchId: Long): Single<Boolean> {
        return bookParkApi.isBookAvailable(branchId).map(ApiMapper.createSingle())
    }
}
