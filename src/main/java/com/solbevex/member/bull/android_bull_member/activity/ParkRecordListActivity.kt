/*
 * Lists parking records: onCreate binds the views, builds the adapter with a reload callback,
 * observes RecordViewModel.parkingRecords and starts the first load. Every later load, such as one
 * triggered by a rating, comes through the same LiveData, so onParkingRecordsChanged replaces the
 * rows through showList each time.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.adapter.ParkingRecordAdapter
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.showList
import com.solbevex.member.bull.android_bull_member.extension.vertical
import com.solbevex.member.bull.android_bull_member.viewmodel.RecordViewModel
import com.solbevex.member.bull.android_bull_member.views.Appbar
import com.solbevex.member.bull.android_bull_member.views.EmptyView
import com.solbevex.member.bull.android_bull_member.vo.ParkingRecordVO

/**
 * 停车记录: the member's paid parking records; rating one reloads the list.
 */
class ParkRecordListActivity : BaseActivity() {

    private lateinit var viewModel: RecordViewModel
    private lateinit var appbar: Appbar
    private lateinit var emptyView: EmptyView
    private lateinit var recordAdapter: ParkingRecordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_park_record_list)
        viewModel = initViewModel(RecordViewModel::class.java)

        appbar = findViewById(R.id.appbar)
        emptyView = findViewById(R.id.empty_view)
        // The callback reloads the whole list from the view model rather than patching a single
        // row.
        recordAdapter = ParkingRecordAdapter(1) { viewModel.loadParkingRecords() }
        findViewById<RecyclerView>(R.id.rv_records).run {
            vertical()
            adapter = recordAdapter
        }

        // Both the first load and any reload requested by the adapter callback arrive at this
        // observer.
        viewModel.parkingRecords.observe(this, Observer { onParkingRecordsChanged(it) })
        viewModel.loadParkingRecords()
    }

    private fun onParkingRecordsChanged(resource: Resource<List<ParkingRecordVO>>?) {
        // setNewData replaces all rows, so a reload never appends duplicates of records already
        // shown.
        showList(resource, appbar, emptyView) { recordAdapter.setNewData(it) }
    }
}
