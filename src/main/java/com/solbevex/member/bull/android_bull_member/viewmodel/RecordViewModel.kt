/*
 * Each load hands a RecordRepository Single to BaseViewModel.invoke together with its own private
 * MutableLiveData, which is exposed read-only; the two lists load independently.
 */
package com.solbevex.member.bull.android_bull_member.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.solbevex.member.bull.android_bull_member.common.BaseViewModel
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.repository.RecordRepository
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import com.solbevex.member.bull.android_bull_member.vo.ParkingRecordVO

/** The member's parking records and invoiceable orders. */
class RecordViewModel : BaseViewModel() {

    /**
     * Built directly, so every view model instance has its own repository and API client.
     */
    private val recordRepository = RecordRepository()

    private val _parkingRecords = MutableLiveData<Resource<List<ParkingRecordVO>>>()
    private val _invoiceOrders = MutableLiveData<Resource<List<InvoiceOrderVO>>>()

    val parkingRecords: LiveData<Resource<List<ParkingRecordVO>>>
        get() = _parkingRecords

    val invoiceOrders: LiveData<Resource<List<InvoiceOrderVO>>>
        get() = _invoiceOrders

    /**
     * Repeated calls reuse the same LiveData, so the latest load replaces what observers see.
     */
    fun loadParkingRecords() {
        invoke(recordRepository.getParkingRecords(), _parkingRecords)
    }

    fun loadInvoiceOrders() {
        invoke(recordRepository.getInvoiceOrders(), _invoiceOrders)
    }
}
