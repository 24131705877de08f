/*
 * Fetches the member's parking records and invoiceable orders from RecordApi, and sends a rating
 * for an order, each as a Single mapped by ApiMapper.createSingle().
 */
package com.solbevex.member.bull.android_bull_member.repository

import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.client.api.RecordApi
import com.solbevex.member.bull.android_bull_member.common.ApiMapper
import com.solbevex.member.bull.android_bull_member.common.BaseRepository
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import com.solbevex.member.bull.android_bull_member.vo.ParkingRecordVO
import io.reactivex.Single

class RecordRepository : BaseRepository() {
    private val recordApi = ApiFactory.createApiWithToken(RecordApi::class.java)

    fun getParkingRecords(): Single<List<ParkingRecordVO>> {
        return recordApi.getParkingRecords().map(ApiMapper.createSingle())
    }

    /**
     * The order is named by its orderCode; the reply is typed Any, so only success or failure is
     * of use.
     */
    fun evaluate(orderCode: String, evaluateLevel: Int): Single<Any> {
        return recordApi.evaluate(orderCode, evaluateLevel).map(ApiMapper.createSingle())
    }

    fun getInvoiceOrders(): Single<List<InvoiceOrderVO>> {
        return recordApi.getInvoiceOrders().map(ApiMapper.createSingle())
    }
}
