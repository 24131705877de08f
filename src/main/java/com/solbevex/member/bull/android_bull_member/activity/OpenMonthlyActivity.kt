/*
 * Lets the user pick a monthly parking card from a swipeable banner and then one of that card's
 * packages, and passes the choice to MonthlyDetailActivity. onCreate reads the plate and area id,
 * asks the view model for the cards, and wires two LiveData observers. The first observer fills
 * the banner and loads plans for the first card. Later page swipes load plans for the shown card.
 * The second observer turns the first plan's package list into VOs for the adapter. When the
 * detail screen returns RESULT_OK, this screen passes RESULT_OK back and closes.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.SPUtils
import com.stx.xhb.xbanner.XBanner
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.adapter.MonthlyParkPackageAdapter
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyCardExtBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.client.model.MonthlyParkPackageVO
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.antiQuickClick
import com.solbevex.member.bull.android_bull_member.extension.gone
import com.solbevex.member.bull.android_bull_member.extension.visible
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.extension.vertical
import com.solbevex.member.bull.android_bull_member.utils.BeanUtils
import com.solbevex.member.bull.android_bull_member.viewmodel.OpenMonthlyViewModel

import io.reactivex.Single
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_open_monthly.*

class OpenMonthlyActivity: BaseActivity() {
    private lateinit var viewModel: OpenMonthlyViewModel
    private lateinit var monthlyParkPackageAdapter: MonthlyParkPackageAdapter
    // Set to the first card on load and to the shown card on every page change; read when
    // confirming.
    private lateinit var selectedMonthly: ApiNewMonthlyBO
    private var plate: String ?= null
    private var id: Long ?= null
    // Stays null until the adapter reports a pick; while null, confirm shows a toast instead of
    // going on.
    private var selectedPackage: MonthlyParkPackageVO ?= null
    private var apiMonthlyCardExtBOList = listOf<ApiMonthlyCardExtBO>()
    // Its indices match the banner pages, so onPageSelected can turn a page position straight into
    // a card.
    private var bannerList = mutableListOf<ApiNewMonthlyBO>()

    companion object {
        private const val EXTRA_PLATE = "EXTRA_PLATE"
        private const val EXTRA_ID = "EXTRA_ID"
        // onActivityResult uses this code to recognise a return from the detail screen.
        private const val REQUEST_MONTHLY_PLAN = 8722

        fun launch(activity: Activity, plate: String, id: Long) =
            activity.run {
                startActivity(Intent(activity, OpenMonthlyActivity::class.java).apply {
                    putExtra(EXTRA_PLATE, plate)
                    putExtra(EXTRA_ID, id)
                })
            }

        // Use this instead of launch when the caller needs to hear that the whole flow ended with
        // RESULT_OK.
        fun launchForResult(activity: Activity, plate: String, id: Long, requestCode: Int) =
            activity.run {
                startActivityForResult(Intent(activity, OpenMonthlyActivity::class.java).apply {
                    putExtra(EXTRA_PLATE, plate)
                    putExtra(EXTRA_ID, id)
                }, requestCode)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_monthly)
        viewModel = initViewModel(OpenMonthlyViewModel::class.java)
        plate = intent.getStringExtra(EXTRA_PLATE)
        // getLongExtra falls back to 0 when the extra is absent.
        id = intent.getLongExtra(EXTRA_ID, 0L)
        // initView runs after the observers are wired but before any result arrives, because
        // LiveData delivers only once the activity is started; so the adapter exists when plans
        // come in.
        initData()
        initEvent()
        initView()
    }

    private fun initEvent() {
        viewModel.newMonthlyByAreaIdData.observe(this, Observer {
            newMonthlyByAreaIdDataChanged(it)
        })
        viewModel.newListMonthlyDetailData.observe(this, Observer {
            newListMonthlyDetailDataChanged(it)
        })
        item_banner.setOnItemClickListener { _, _, _, _ ->

        }


        item_banner.setOnPageChangeListener(object: ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                selectedMonthly = bannerList[position]
                // A package chosen on the card before belongs to that card.
                selectedPackage = null
                viewModel.loadListMonthlyDetail(bannerList[position].monthlyCardId)
            }
        })
    }

    private fun newMonthlyByAreaIdDataChanged(it: Resource<List<ApiNewMonthlyBO>>?) {
        if (it?.isSuccess == true) {
            if (it.data != null) {
                // Replacing the list, not appending, keeps page positions lined up with
                // bannerList.
                bannerList = it.data.toMutableList()
                item_banner.setBannerData(R.layout.banner_monthly, bannerList)
                // Binds each page: the card name, the area name after the range label, and the
                // regional icon, shown only when cardType is 2.
                item_banner.loadImage(XBanner.XBannerAdapter { _, model, view, _ ->
                    val item = model as ApiNewMonthlyBO
                    view.findViewById<TextView>(R.id.txt_monthly_name).text = item.monthlyCardName
                    view.findViewById<TextView>(R.id.txt_range).text = "适用范围：${item.areaName}"
                    view.findViewById<ImageView>(R.id.img_regional).run {
                        if (item.cardType == 2){
                            visible()
                        }else{
                            gone()
                        }
                    }

                })
                // The first card is selected by default and its plans are requested; with no
                // cards, nothing is selected or requested.
                if (bannerList.isNotEmpty()) {
                    viewModel.loadListMonthlyDetail(bannerList[0].monthlyCardId)
                    selectedMonthly = bannerList[0]
                }
            }
        }
    }

    private fun newListMonthlyDetailDataChanged(it: Resource<List<ApiMonthlyPlanBO>>?) {
        if (it?.isSuccess == true) {
            // Only the first plan is used. With plans [A, B], only A's packages appear. A null or
            // empty package list leaves the adapter showing whatever it showed before.
            if (it.data?.isNotEmpty() == true && it.data[0].monthlyCardExtBOList != null && it.data[0].monthlyCardExtBOList.size > 0){
                apiMonthlyCardExtBOList = it.data[0].monthlyCardExtBOList
                // BeanUtils.copy maps each ApiMonthlyCardExtBO to a MonthlyParkPackageVO, and the
                // adapter takes the copies.
                Single.just(apiMonthlyCardExtBOList).map { BeanUtils.copy(apiMonthlyCardExtBOList, MonthlyParkPackageVO::class.java) }.xsubscribe(Consumer {
                    monthlyParkPackageAdapter.setNewData(it)
                })
            }
        }
    }

    private fun initData() {
        // A Long id of 15 becomes the string "15"; the missing-extra default becomes "0".
        viewModel.loadNewMonthlyByAreaId(id.toString())
    }


    private fun initView() {
        monthlyParkPackageAdapter =  MonthlyParkPackageAdapter()
        recycler_view.adapter = monthlyParkPackageAdapter
        recycler_view.vertical()
        // Each pick overwrites the last, so confirm uses the most recent selection.
        monthlyParkPackageAdapter.setOnItemSelectListener {
            selectedPackage = it
        }
        tv_confirm.antiQuickClick {
            selectedPackage?.also {
                // Sends the package's price standard as a string, its time unit and length, and
                // its id, plus the selected card's name, area and card id.
                MonthlyDetailActivity.launchForResult(this, plate!!, it.packageStandard.toString(),selectedMonthly.monthlyCardName, it.packageTimeUnit,it.packageTime,selectedMonthly.areaName, it.id, selectedMonthly.monthlyParkCardId, REQUEST_MONTHLY_PLAN)
            } ?: run {
                Toast.makeText(this, "请先选择套餐!", Toast.LENGTH_SHORT).show()
            }
        }
        txt_month_rule.antiQuickClick {
            showMonthlyRule()
        }
    }

    private fun showMonthlyRule() {
        // The branch id stored under this key is added to the rules page query.
        val branchId = SPUtils.getInstance().getLong("KEY_HISTORY_BRANCH_ID")
        WebViewActivity.launch(this, "包月规则", "/api/monthly/pay_agreement?branchId=${branchId}", false, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode){
            // Only RESULT_OK closes this screen; any other result leaves it open so another
            // package can be picked.
            REQUEST_MONTHLY_PLAN -> {
                if(resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }
}
