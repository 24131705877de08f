/*
 * Shows a list of parks where a monthly pass can be opened for one plate, and lets the user filter
 * it by keyword. onCreate reads the plate, builds the list, subscribes to the view model's
 * parkList and then loads it. The list is reloaded both by refresh() and by each keyword change,
 * and every result goes through onParkListChanged. Tapping a park opens OpenMonthlyActivity for
 * result. When that returns RESULT_OK, this screen passes RESULT_OK to its own caller and closes.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.jakewharton.rxbinding3.widget.textChanges
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.adapter.ParkAdapter
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.addTo
import com.solbevex.member.bull.android_bull_member.extension.antiQuickClick
import com.solbevex.member.bull.android_bull_member.extension.gone
import com.solbevex.member.bull.android_bull_member.extension.visible
import com.solbevex.member.bull.android_bull_member.viewmodel.ChooseMonthlyParkViewModel

import kotlinx.android.synthetic.main.activity_choose_monthly_park.*

/**
 * 开通包月【选择开通包月的停车场】
 */
class ChooseMonthlyParkActivity : BaseActivity() {

    // These lateinit fields are all assigned in onCreate, before any listener or observer can read
    // them.
    private lateinit var viewModel: ChooseMonthlyParkViewModel
    private lateinit var parkAdapter: ParkAdapter
    private lateinit var plate: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_monthly_park)

        viewModel = initViewModel(ChooseMonthlyParkViewModel::class.java)

        // The plate is kept for the whole screen because each item click forwards it to
        // OpenMonthlyActivity.
        plate = intent.getStringExtra(EXTRA_PLATE)

        // initView must run first because it creates parkAdapter, which the observer in initEvent
        // reads; loading comes last so the first result finds the adapter ready.
        initView()
        initEvent()
        refresh()
    }

    private fun refresh() {
        viewModel.loadParkList()
    }

    private fun initEvent() {
        viewModel.parkList.observe(this, Observer {
            onParkListChanged(it)
        })
    }

    // A null or failed resource leaves the current rows in place. The empty state is then decided
    // only by what the adapter holds, so a failed first load with no rows still shows it.
    private fun onParkListChanged(resource: Resource<List<ApiParkBO>>?) {
        if (resource != null) {
            if (resource.isSuccess() && resource.data != null) {
                parkAdapter.replaceData(resource.data)
                empty_view.hide()
            }
        }

        // This check also runs after a successful load. A successful empty list is applied, hide()
        // runs, and then empty() shows the empty view again.
        if (parkAdapter.data.isEmpty()) {
            empty_view.empty()
        }
    }

    private fun initView() {
        parkAdapter = ParkAdapter()
        parkAdapter.setNewMonthly(true)
        rv_parks.adapter = parkAdapter
        rv_parks.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        parkAdapter.setOnItemClickListener { _, _, position ->
            val bo = parkAdapter.getItem(position)!!
            OpenMonthlyActivity.launchForResult(this, plate, bo.id, REQUEST_MONTHLY)
        }

        // The keyword field stays hidden until the search button is tapped; then the field
        // replaces the button and the soft keyboard opens on it.
        fl_search.antiQuickClick {
            // 搜索功能
            visible(edt_keywords)
            gone(fl_search)

            KeyboardUtils.showSoftInput(edt_keywords)
        }

        // Every text change, including the initial value the binding emits on subscription, sends
        // the keyword to the adapter and reloads the list through the same parkList observer.
        edt_keywords.textChanges()
            .subscribe {
                parkAdapter.setKeyword(it.toString())
                viewModel.loadParkList(it.toString())
            }.addTo(disposables)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result is passed back to the caller; any other result keeps the user on this
        // list.
        if (requestCode == REQUEST_MONTHLY && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val EXTRA_PLATE = "EXTRA_PLATE"
        private const val REQUEST_MONTHLY = 8721

        /**
         * Only a caller using this entry point receives the RESULT_OK set when a pass is opened;
         * launch starts the screen without a result.
         */
        fun launchForResult(fragment: Fragment, plate: String, request: Int) {
            val intent = Intent(fragment.context, ChooseMonthlyParkActivity::class.java)
            intent.putExtra(EXTRA_PLATE, plate)
            fragment.startActivityForResult(intent, request)
        }

        fun launch(fragment: Fragment, plate: String) {
            val intent = Intent(fragment.context, ChooseMonthlyParkActivity::class.java)
            intent.putExtra(EXTRA_PLATE, plate)
            fragment.startActivity(intent)
        }
    }
}
