/*
 * Wraps MonthlyApi, built with createApiWithToken, for monthly parking: finding parks and plans,
 * checking a plate's current monthly parking, choosing a start day and opening a service with
 * payment. Each method makes one request and converts the response with ApiMapper.createSingle(),
 * except getMonthlyParkingList, which uses createPageSingle(). No state is kept between calls.
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.MonthlyApi
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyParkingBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import io.reactivex.Single
import java.util.Date

class MonthlyRepository : BaseRepository() {
    private val monthlyApi = ApiFactory.createApiWithToken(MonthlyApi::class.java)

    /**
     * Unlike the park lists in IndexRepository, latitude and longitude must be non-null here,
     * while searchKey may be null.
     */
    fun getMonthlyParkList(
        branchId: Long,
        latitude: Double,
        longitude: Double,
        searchKey: String?
    ): Single<List<ApiParkBO>> {
        return monthlyApi
            .getMonthlyParkList(branchId, latitude, longitude, searchKey)
            .map(ApiMapper.createSingle())
    }

    /**
     * Calls the getMonthlyCardList endpoint for the given park and plate and returns the plans as
     * ApiMonthlyPlanBO.
     */
    fun getMonthlyPlanList(parkId: Long, plate: String) : Single<List<ApiMonthlyPlanBO>> {
        return monthlyApi
            .getMonthlyCardList(parkId, plate)
            .map(ApiMapper.createSingle())
    }

    fun getMonthlyParkingList(plate: String) : Single<List<ApiMonthlyParkingBO>> {
        // The second argument is always null, and the page mapper turns the response into a plain
        // list.
        return monthlyApi
            .getMonthlyParkingList(plate, null)
            .map(ApiMapper.createPageSingle())
    }

    /**
     * startDate defaults to null, but cardId after it has no default, so a caller that omits
     * startDate must name cardId.
     */
    fun openMonthlyService(planId: Long, plate: String, mark: String, startDate: Long? = null, cardId: Long?) : Single<ApiPayResultBO> {
        return monthlyApi.openMonthlyService(planId, plate, mark, startDate, cardId)
            .map(ApiMapper.createSingle())
    }

    fun getStartDay(planId: Long, plate: String) : Single<List<Date>> {
        return monthlyApi.getStartDayList(planId, plate)
            .map(ApiMapper.createSingle())
    }


    fun findRelatedCardByCarNum(plate : String) : Single<List<ApiNewMonthlyBO>> {
        return monthlyApi.findRelatedCardByCarNum(plate).map(ApiMapper.createSingle())
    }

    fun findParkByAreaId(areaId: String, branchId:Long) : Single<List<ApiNewMonthlyBO>> {
        return monthlyApi.findParkByAreaId(areaId, branchId).map(ApiMapper.createSingle())
    }

    fun findListMonthlyDetail(monthlyCardId: Long) : Single<List<ApiMonthlyPlanBO>> {
        return monthlyApi.findListMonthlyDetail(monthlyCardId).map(ApiMapper.createSingle())
    }

    /**
     * The same default rule as openMonthlyService applies here: skipping startDate means cardId
     * must be passed by name. referrerNo is required.
     */
    fun openNewMonthlyService(branchId: Long, monthlyCardExtId:Long, monthlyParkCardId: Long, numberPlate: String, paymentMark:String,referrerNo:String, startDate:Long? = null, cardId:Long?) : Single<ApiPayResultBO>{
        return monthlyApi.openNewMonthlyService(branchId, monthlyCardExtId, monthlyParkCardId, numberPlate, paymentMark, referrerNo, startDate, cardId).map(ApiMapper.createSingle())
    }

    /**
     * Returns the server's answer as a String for the given plate and park card.
     */
    fun paymentCheck(numberPlate:String, monthlyParkCardId:Long) : Single<String> {
        return monthlyApi.paymentCheck(numberPlate,monthlyParkCardId).map(ApiMapper.createSingle())
    }


}
