/*
 * Shows one tab per bound car, and each tab holds a monthly-service fragment keyed by that car's
 * number plate. onCreate stops early if the login check fails; otherwise it creates the view
 * model, sets up the tab listener and observers, then starts loading the car list. Results pass
 * through the carList LiveData into onCarListChanged, which rebuilds the tabs and selects the
 * first one, firing the listener set in initView. A null or empty list sends the user to car
 * management and closes this screen.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.ApiCarManageBO
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.extension.assertLogin
import com.solbevex.member.bull.android_bull_member.extension.addTo
import com.solbevex.member.bull.android_bull_member.extension.antiQuickClick
import com.solbevex.member.bull.android_bull_member.extension.switchFragment
import com.solbevex.member.bull.android_bull_member.fragment.MonthlyServiceFragment
import com.solbevex.member.bull.android_bull_member.viewmodel.MonthlyServiceViewModel
import com.solbevex.member.bull.android_bull_member.views.TabView

import kotlinx.android.synthetic.main.activity_monthly_service.*

class MonthlyServiceActivity : BaseActivity() {
    companion object {
        const val REQUEST_OPEN_MONTH = 0x407
    }

    private lateinit var viewModel: MonthlyServiceViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here skips setContentView and the viewModel assignment, so nothing below runs
        // for a user who is not logged in.
        if (!assertLogin()) return

        setContentView(R.layout.activity_monthly_service)

        viewModel = initViewModel(MonthlyServiceViewModel::class.java)

        // The tab listener and the carList observer are set up before loading starts, so the first
        // successful result builds tabs that can already react to selection.
        initView()
        initEvent()
        startRefresh()
    }

    // Loads cars again; results arrive only through the carList observer registered in initEvent.
    fun startRefresh() {
        viewModel.loadCarList()
    }

    private fun initEvent() {
        viewModel.carList.observe(this, Observer {
            onCarListChanged(it)
        })
        appbar.tvRightText.antiQuickClick()
                .subscribe {
                    showMonthlyRule()
                }
                .addTo(disposables)
    }

    private fun showMonthlyRule() {
        // If no branch id has been stored, SPUtils returns its default value, and that value still
        // goes into the query string.
        val branchId = SPUtils.getInstance()
                .getLong("KEY_HISTORY_BRANCH_ID")
        WebViewActivity.launch(this, "包月规则", "/api/monthly/pay_agreement?branchId=$branchId",
                false, true)
    }

    private fun onCarListChanged(resource: Resource<List<ApiCarManageBO>?>?) {
        if (resource == null) return
        when (resource.status) {
            Status.LOADING -> appbar.showProgress()
            Status.ERROR -> appbar.hideProgress()
            Status.SUCCESS -> {
                appbar.hideProgress()
                // Old tabs are cleared before the empty check, so a later successful result
                // replaces the tabs instead of adding duplicates.
                tab_group.removeAllViews()
                val carList = resource.data
                if (carList == null || carList.isEmpty()) {
                    Toast.makeText(this@MonthlyServiceActivity, "请绑定车辆", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(this@MonthlyServiceActivity, CarManagerActivity::class.java))
                    this@MonthlyServiceActivity.finish()
                    return
                }
                carList.forEach {
                    val tabView = layoutInflater.inflate(R.layout.item_tab_view, tab_group, false) as TabView
                    tab_group.addView(tabView)
                    // The tag carries the car object, which the tab listener reads back to get the
                    // number plate.
                    tabView.tag = it
                    tabView.setTitle("${it.numberPlate}")
                }
                if (tab_group.childCount > 0) {
                    // Selecting the first child calls the listener from initView, so the first
                    // car's fragment is shown at once.
                    tab_group.selectTab(tab_group.getChildAt(0).id)
                }
            }
        }
    }

    private fun initView() {
        tab_group
                .setOnTabSelectedListener {
                    it.isSelected = true
                    // A nullable cast, so a tab without a car tag does nothing when selected.
                    val bo = it.tag as ApiCarManageBO?
                    bo?.let {
                        val numberPlate = bo.numberPlate
                        // Fragments are looked up by plate and reused, so a new one is created
                        // only the first time a car's tab is selected. For example, after
                        // switching A, then B, then A again, A's existing fragment is found.
                        var fragment = supportFragmentManager
                                .findFragmentByTag(numberPlate)
                        if (fragment == null) fragment = MonthlyServiceFragment.newInstance(numberPlate)
                        switchFragment(this@MonthlyServiceActivity, R.id.container, fragment,
                                numberPlate)
                    }
                }
    }
}
