/*
 * Declares the record calls returning ApiResponse Singles; both list calls allow a null list in
 * data, which callers must handle.
 */
package com.solbevex.member.bull.android_bull_member.client.api

import com.solbevex.member.bull.android_bull_member.client.ApiResponse
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import com.solbevex.member.bull.android_bull_member.vo.ParkingRecordVO

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The member's parking records, their rating, and the orders that can be invoiced.
 */
interface RecordApi {

    @GET("api/record/parkingList")
    fun getParkingRecords(): Single<ApiResponse<List<ParkingRecordVO>?>>

    /**
     * Sends the order code and the rating level as query parameters; the answer carries no typed
     * data.
     */
    @POST("api/record/evaluate")
    fun evaluate(@Query("orderCode") orderCode: String, @Query("evaluateLevel") evaluateLevel: Int): Single<ApiResponse<Any>>

    @GET("api/record/invoiceList")
    fun getInvoiceOrders(): Single<ApiResponse<List<InvoiceOrderVO>?>>
}
