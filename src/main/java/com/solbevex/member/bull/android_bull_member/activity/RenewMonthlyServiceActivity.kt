/*
 * Shows a monthly parking card passed in the launching Intent, loads its renewal packages and lets
 * the user pick one to pay for. onCreate reads the plate and the serialized ApiNewMonthlyBO, fills
 * the header views, wires the list and buttons, then starts a refresh whose onRefreshStart asks
 * the view model for plans by monthlyCardId. The observed result's first plan supplies the card
 * extensions, which are copied into MonthlyParkPackageVO items for the adapter, and tapping an
 * item stores it in selectedPackage. Confirm opens MonthlyDetailActivity for a result, and a
 * RESULT_OK reply is passed back to this screen's caller before it finishes.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.adapter.MonthlyParkPackageAdapter
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyCardExtBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.client.model.MonthlyParkPackageVO
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.antiQuickClick
import com.solbevex.member.bull.android_bull_member.extension.gone
import com.solbevex.member.bull.android_bull_member.extension.prettyDateOnlyFormat
import com.solbevex.member.bull.android_bull_member.extension.vertical
import com.solbevex.member.bull.android_bull_member.extension.visible
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.utils.BeanUtils
import com.solbevex.member.bull.android_bull_member.viewmodel.RenewMonthlyServiceViewModel
import com.yizisu.basemvvm.utils.textFrom
import io.reactivex.Single
import io.reactivex.functions.Consumer

class RenewMonthlyServiceActivity : RefreshActivity() {

    private lateinit var viewModel: RenewMonthlyServiceViewModel
    /**
     * Set only by the adapter's selection callback; the confirm button will not move on while it
     * is null.
     */
    private var selectedPackage: MonthlyParkPackageVO? = null
    private lateinit var monthlyParkPackageAdapter: MonthlyParkPackageAdapter
    /**
     * Holds the latest non-empty extension list from the first plan and stays empty until a load
     * succeeds with one.
     */
    private var apiMonthlyCardExtBOList: List<ApiMonthlyCardExtBO> = emptyList()

    private lateinit var plate: String
    /**
     * Read from the launch Intent; initView, onRefreshStart and the confirm handler dereference it
     * with !!, so the launching code must supply the EXTRA_PARK_BO extra.
     */
    private var newMonthlyBO: ApiNewMonthlyBO? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_renew_monthly_service)
        viewModel = initViewModel(RenewMonthlyServiceViewModel::class.java)
        // A missing plate extra becomes an empty string, so the lateinit field is always set.
        plate = intent.getStringExtra(EXTRA_PLATE) ?: ""
        newMonthlyBO = resolveData(intent)
        // initView must run before initEvent and startRefresh, because the observer calls
        // setNewData on the adapter that initView creates.
        initView()
        initEvent()
        startRefresh()
    }

    private fun initEvent() {
        viewModel.newListMonthlyDetailData.observe(this, Observer {
            newListMonthlyDetailDataChanged(it)
        })
    }

    /**
     * Only a successful resource with a non-empty list whose first plan has at least one extension
     * updates the adapter. Failures, empty lists and a first plan without extensions are ignored,
     * and plans after index 0 are never read, so the previous list stays on screen.
     */
    private fun newListMonthlyDetailDataChanged(it: Resource<List<ApiMonthlyPlanBO>>?) {
        if (it != null && it.isSuccess() && it.data != null) {
            if (!it.data.isEmpty()) {
                if (it.data[0].monthlyCardExtBOList != null && it.data[0].monthlyCardExtBOList.size > 0) {
                    apiMonthlyCardExtBOList = it.data[0].monthlyCardExtBOList
                    // The copy runs inside a Single subscribed through xsubscribe, and the
                    // consumer hands the copied VO list to the adapter.
                    Single.just(apiMonthlyCardExtBOList).map {
                        BeanUtils.copy(apiMonthlyCardExtBOList, MonthlyParkPackageVO::class.java)
                    }.xsubscribe(Consumer {
                        monthlyParkPackageAdapter.setNewData(it)
                    })
                }
            }
        }
    }

    override fun onRefreshStart() {
        // Called when a refresh begins, including the one started in onCreate; the plans arrive
        // later through newListMonthlyDetailData.
        viewModel.loadListMonthlyDetail(newMonthlyBO!!.monthlyCardId)
    }

    private fun initView() {
        // Status codes 1 to 3 map to labels; any other monthlyStatus value gets null from the map.
        val statusMap =
            mapOf(1 to "生效中", 2 to "未生效", 3 to "已过期")
        newMonthlyBO!!.run {
            findViewById<TextView>(R.id.tv_monthly_name).textFrom(monthlyCardName)
            findViewById<TextView>(R.id.tv_monthly_status).textFrom(statusMap[monthlyStatus])
            findViewById<TextView>(R.id.tv_valid_time).textFrom("生效日期：${prettyDateOnlyFormat(stateDate)} ~ ${prettyDateOnlyFormat(endDate)}")
            findViewById<TextView>(R.id.tv_car_name).textFrom("适用范围：$areaName")
            // The image is shown only when cardType is exactly 2; null or any other value hides
            // it.
            if (cardType == null || cardType != 2) {
                findViewById<ImageView>(R.id.img_temp).gone()
            } else {
                findViewById<ImageView>(R.id.img_temp).visible()
            }
        }
        monthlyParkPackageAdapter = MonthlyParkPackageAdapter()
        findViewById<RecyclerView>(R.id.recycler_view).run {
            adapter = monthlyParkPackageAdapter
            vertical()
        }
        monthlyParkPackageAdapter.setOnItemSelectListener(onSelected = {
            selectedPackage = it
        })
        findViewById<TextView>(R.id.tv_confirm).antiQuickClick {
            if (selectedPackage != null) {
               with(selectedPackage!!) {
                   // The chosen package supplies the price, time unit, duration and id, while the
                   // card name, area and card id come from newMonthlyBO. The reply returns under
                   // REQUEST_CHARGE.
                   MonthlyDetailActivity.launchForResult(
                       activity = this@RenewMonthlyServiceActivity,
                       plate = this@RenewMonthlyServiceActivity.plate,
                       planMoney = this.packageStandard.toString(),
                       monthlyCardName = newMonthlyBO!!.monthlyCardName,
                       packageTimeUnit = this.packageTimeUnit,
                       packageTime = this.packageTime,
                       areaName = newMonthlyBO!!.areaName,
                       id = this.id,
                       monthlyParkCardId = newMonthlyBO!!.monthlyParkCardId,
                       request = REQUEST_CHARGE
                   )
               }
            } else {
                Toast.makeText(this@RenewMonthlyServiceActivity, "请先选择套餐!", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.txt_month_rule).antiQuickClick {
            showMonthlyRule()
        }
    }

    private fun showMonthlyRule() {
        // The branch id stored under this preferences key is appended to the relative agreement
        // URL opened in the web view.
        val branchId = SPUtils.getInstance().getLong("KEY_HISTORY_BRANCH_ID")
        WebViewActivity.launch(
            activity = this,
            title = "包月规则",
            url = "/api/monthly/pay_agreement?branchId=$branchId",
            showImg = false,
            showTitle = true
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result code leaves this screen open.
        if (requestCode == REQUEST_CHARGE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        const val REQUEST_CHARGE = 1001
        private const val EXTRA_PARK_BO = "EXTRA_PARK_BO"
        private const val EXTRA_PLATE = "EXTRA_PLATE"

        /**
         * The result is delivered to the given fragment's onActivityResult with the caller's
         * request code, not REQUEST_CHARGE.
         */
        fun launchForResult(fragment: Fragment, plate: String, newMonthlyBO: ApiNewMonthlyBO, request: Int) {
            val intent = Intent(fragment.context, RenewMonthlyServiceActivity::class.java)
            intent.putExtra(EXTRA_PLATE, plate)
            intent.putExtra(EXTRA_PARK_BO, newMonthlyBO)
            fragment.startActivityForResult(intent, request)
        }

        fun resolveData(data: Intent): ApiNewMonthlyBO? {
            // The nullable cast makes a missing extra return null here.
            return data.getSerializableExtra(EXTRA_PARK_BO) as ApiNewMonthlyBO?
        }
    }
}
