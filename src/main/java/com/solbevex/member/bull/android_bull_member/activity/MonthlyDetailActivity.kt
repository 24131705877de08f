/*
 * Shows the order details for buying or renewing a monthly parking card for one plate, then runs
 * the payment. onCreate reads the extras written by launchForResult, and onResume reloads user
 * info so the balance option is rebuilt in the payment list fragment. A pay tap goes through
 * checkPay, which stores the checked payment and asks the view model for a pre-check. The
 * pre-check result, sometimes after a confirm dialog, calls payOrder, whose open result drives the
 * button state and hands the order to PayAgent. The payment field is shared state: checkPay must
 * set it before the pre-check result arrives.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.dialog.HintDialog
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceWithCurrencySign
import com.solbevex.member.bull.android_bull_member.extension.toastError
import com.solbevex.member.bull.android_bull_member.fragment.RechargeFragment
import com.solbevex.member.bull.android_bull_member.pay.PayAgent
import com.solbevex.member.bull.android_bull_member.viewmodel.MonthlyDetailViewModel
import com.solbevex.member.bull.android_bull_member.views.Appbar
import com.solbevex.member.bull.android_bull_member.views.LabelView
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO
import com.yizisu.basemvvm.utils.textFrom
import kotlinx.android.synthetic.main.activity_monthly_detail.*

import java.math.BigDecimal

class MonthlyDetailActivity : BaseActivity() {


    /**
     * Assigned in onCreate before initEvent registers observers, so it is ready before any
     * LiveData callback runs.
     */
    private lateinit var viewModel: MonthlyDetailViewModel

    /**
     * Read with getLongExtra and a default of 0, so this and monthlyParkCardId are non-null after
     * onCreate even if the extra is missing, which the !! unwraps rely on.
     */
    private var id: Long? = null
    private var monthlyParkCardId: Long? = null
    private var plate: String? = null
    /**
     * Parsed in onCreate from the string extra, so the launcher must pass decimal text such as
     * "150.00".
     */
    private var planMoney: BigDecimal? = null
    private var monthlyCardName: String? = null
    private var packageTime: Int? = null//月卡使用时长
    private var packageTimeUnit: String? = null//月卡使用有效期单位
    private var areaName: String? = null
    private var type: Int? = null

    /**
     * Assigned only when user info loads successfully; until then it must not be touched.
     */
    private lateinit var paymentAdapter: RechargeFragment.RechargeAdapter
    /**
     * Stays zero until the first successful user info load, so a tap before that compares the plan
     * price against 0.
     */
    private var balancePrice: BigDecimal = BigDecimal.ZERO//初始化为0
    /**
     * Written by checkPay and read later by onPaymentCheckDataChanged when the asynchronous
     * pre-check returns.
     */
    private var payment: PaymentVO? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monthly_detail)

        // viewModel初始化
        viewModel = initViewModel(MonthlyDetailViewModel::class.java)


        plate = intent.getStringExtra(EXTRA_PLATE)
        // A plan money extra of "150.00" becomes BigDecimal 150.00 and is used for both the price
        // label and the balance comparison.
        planMoney = BigDecimal(intent.getStringExtra(EXTRA_PLAN_MONEY))
        monthlyCardName = intent.getStringExtra(EXTRA_CARD_NAME)
        packageTimeUnit = intent.getStringExtra(EXTRA_TIME_UNIT)
        packageTime = intent.getIntExtra(EXTRA_TIME, 0)
        areaName = intent.getStringExtra(EXTRA_AREA_NAME)
        id = intent.getLongExtra(EXTRA_ID, 0)
        monthlyParkCardId = intent.getLongExtra(EXTRA_CARD_ID, 0)
        // Defaults to 0 when absent, and initView reads it for the title.
        type = intent.getIntExtra(EXTRA_TYPE, 0)

        // initView must run after the extras above are read, because it unwraps planMoney and
        // shows the other fields.
        initData()
        initEvent()
        initView()
    }

    private fun initEvent() {
        // Observing with this activity as lifecycle owner means callbacks only arrive while it is
        // started and stop when it is destroyed.
        viewModel.userInfo.observe(this, Observer { onUserInfoChanged(it) })
        viewModel.envOpenMonthlyPlan.observe(this, Observer { onOpenMonthlyPlan(it) })
        // 获取前置结果
        viewModel.paymentCheckData.observe(this, Observer { onPaymentCheckDataChanged(it) })

        btn_pay_bt.setOnClickListener {
            checkPay()
        }
    }

    private fun checkPay() {
        // The fragment's adapter, as paymentAdapter is only assigned once user info has loaded.
        payment = (supportFragmentManager.findFragmentById(R.id.rcv_payments) as RechargeFragment).rechargeAdapter.checkedPayment
        //支付逻辑
        when {
            // With a payment chosen, no order is created yet; the pre-check result comes back
            // through paymentCheckData.
            payment != null -> {
                //开通月卡检测
                viewModel.paymentCheck(plate!!, monthlyParkCardId!!)
            }
            // With nothing checked and balance 200 against a price of 150 the user is asked to
            // choose; with balance 100 the else branch opens recharge.
            balancePrice.toDouble() >= planMoney!!.toDouble() -> {
                Toast.makeText(this, "请先选择支付方式!", Toast.LENGTH_SHORT).show()
            }
            else -> {
                Toast.makeText(this, "余额不足，将跳转至充值界面", Toast.LENGTH_SHORT).show()
                // 余额不足
                startActivity(Intent(this, RechargeActivity::class.java))
            }
        }
    }

    /**
     * The referrer number is whatever text the field holds, possibly empty; the checked payment is
     * passed through unchanged.
     */
    private fun payOrder(payment: PaymentVO) {
        viewModel.openNew(id!!, monthlyParkCardId!!, plate!!, tv_referrer_no.text.toString(), null, payment)
    }

    /**
     * Running on every resume refreshes the balance after returning from RechargeActivity, which
     * rebuilds the balance entry in the list.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUserInfo()
    }

    private fun initView() {
        // getIntExtra defaults to 0, so type is never null here, and only REQUEST_CHARGE selects the
        // renewal title.
        if (type == null || (type!! != RenewMonthlyServiceActivity.REQUEST_CHARGE)) {
            appbar.setAppbarTitle("月卡购买")
        } else {
            appbar.setAppbarTitle("月卡续费")
        }

        // The duration label below maps unit codes "1" to "4" to day, month, quarter and year; any
        // other code shows only the number, so 3 with "2" reads "3个月".
        tv_need_pay_cost.textFrom(planMoney!!.prettyPriceWithCurrencySign())
        //车牌号
        lv_plate_number.setValue(plate)
        //月卡名称
        lv_card_name.setValue(monthlyCardName)
        //月卡使用时长
        lv_card_time.setValue(packageTime.toString() +
                when (packageTimeUnit) {
                    "1" -> "天"
                    "2" -> "个月"
                    "3" -> "季度"
                    "4" -> "年"
                    else -> ""
                })
        //适用道路
        tv_roads.textFrom(areaName)

    }

    /**
     * 开通月卡
     */
    private fun onOpenMonthlyPlan(it: Resource<ApiPayResultBO>?) {
        // A null resource matches the empty null branch and changes nothing.
        when (it?.status) {
            Status.ERROR -> {
                toastError(it)
                // An error re-enables the button so the user can try again.
                btn_pay_bt.text = "去支付"
                btn_pay_bt.isEnabled = true
            }
            Status.SUCCESS -> {
                // The button stays disabled from the LOADING state; only a PayAgent callback
                // changes it back or closes the screen.
                btn_pay_bt.text = "支付中..."
                val data = it.data
                if (data != null) {
                    // The third argument is the bank card id from the view model's last payment as
                    // a string, or null when there is none.
                    PayAgent.instance.pay(this,
                            data,
                            viewModel.lastPaymentVO?.bankCardBo?.id?.toString(),
                            {
                                //支付成功后的操作
                                setResult(Activity.RESULT_OK)
                                // setResult comes before finish so the caller's onActivityResult
                                // receives RESULT_OK for its request code.
                                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                                finish()
                            },
                            {
                                // The second callback restores the button so another attempt is
                                // possible.
                                btn_pay_bt.isEnabled = true
                                btn_pay_bt.text = "去支付"
                            })
                }
            }
            Status.LOADING -> {
                btn_pay_bt.text = "支付中..."
                // Disabling here blocks repeated taps from sending a second open request while one
                // is pending.
                btn_pay_bt.isEnabled = false
            }
            null -> {
            }
        }
    }

    private fun onUserInfoChanged(it: Resource<ApiUserInfoBO>?) {
        // Only SUCCESS with data updates the screen; loading and error leave the earlier balance
        // and list in place.
        when (it?.status) {
            Status.SUCCESS -> {
                val data = it.data
                if (data != null) {
                    //余额
                    balancePrice = data.balance

                    (supportFragmentManager.findFragmentById(R.id.rcv_payments) as RechargeFragment).setNeedLoadData(false)

                    // Kept so the list can be refreshed after the balance entry is inserted below.
                    paymentAdapter = (supportFragmentManager.findFragmentById(R.id.rcv_payments) as RechargeFragment)
                            .rechargeAdapter

                    (supportFragmentManager.findFragmentById(R.id.rcv_payments) as RechargeFragment).setIgnore(arrayOf("electronic_coupon", "alipay_app", "quik_pay", "wx_app"))

                    //添加余额支付的paymentVO
                    val paymentVO = PaymentVO()

                    paymentVO.name = "余额"
                    paymentVO.balance = balancePrice
                    paymentVO.isEnabled = true
                    // Marked checked and enabled so the balance entry is offered as the chosen
                    // method.
                    paymentVO.isChecked = true
                    paymentVO.iconRes = R.drawable.ic_payment_balance
                    paymentVO.description = "账户余额" + balancePrice
                    // The mark "balance" tells this entry apart from the fragment's own payment
                    // methods.
                    paymentVO.mark = "balance"



                    // A one-item list holding only the balance entry, handed to the fragment to
                    // show ahead of its own methods.
                    val preListData: List<PaymentVO> = ArrayList<PaymentVO>().also { list ->
                        list.add(paymentVO)
                    }

                    (supportFragmentManager.findFragmentById(R.id.rcv_payments) as RechargeFragment).setNewDataPreAdapter(preListData)
                    // Needed after the data swap so the list redraws with the balance entry.
                    paymentAdapter.notifyDataSetChanged()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 开通月卡前置信息收到后
     */
    private fun onPaymentCheckDataChanged(it: Resource<String>?) {
        // Only a successful result with data continues; "HasOrder" opens the confirm dialog, whose
        // callback dismisses it and then orders, and any other value orders at once.
        if (it != null && it.isSuccess && it.data != null)
            when (it.data) {
                "HasOrder" -> {
                    //对话框提示
                    HintDialog.show(this, "购买月卡将结束当前订单，是否继续？") { hintDialog ->
                        hintDialog.dismiss()
                        // payment was set by the checkPay call that started this pre-check, so the
                        // !! holds on that path.
                        payOrder(payment!!)
                    }
                }
                else -> {
                    payOrder(payment!!)
                }
            }
    }

    private fun initData() {
    }

    companion object {
        private const val EXTRA_PLATE = "EXTRA_PLATE"
        private const val EXTRA_PLAN_MONEY = "EXTRA_PLAN_MONEY"
        private const val EXTRA_CARD_NAME = "EXTRA_CARD_NAME"
        private const val EXTRA_TIME_UNIT = "EXTRA_TIME_UNIT"
        private const val EXTRA_TIME = "EXTRA_TIME"
        private const val EXTRA_AREA_NAME = "EXTRA_AREA_NAME"
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_CARD_ID = "EXTRA_CARD_ID"
        private const val EXTRA_TYPE = "EXTRA_TYPE"

        /**
         * The price travels as a string and is parsed in onCreate; request is both the request
         * code and the type extra.
         */
        fun launchForResult(activity: Activity, plate: String, planMoney: String, monthlyCardName: String,
                            packageTimeUnit: String, packageTime: Int, areaName: String, id: Long,
                            monthlyParkCardId: Long, request: Int) {
            activity.startActivityForResult(Intent(activity, MonthlyDetailActivity::class.java).apply {
                putExtra(EXTRA_PLATE, plate)
                putExtra(EXTRA_PLAN_MONEY, planMoney)
                putExtra(EXTRA_CARD_NAME, monthlyCardName)
                putExtra(EXTRA_TIME_UNIT, packageTimeUnit)
                putExtra(EXTRA_TIME, packageTime)
                putExtra(EXTRA_AREA_NAME, areaName)
                putExtra(EXTRA_ID, id)
                putExtra(EXTRA_CARD_ID, monthlyParkCardId)
                // The request code is also stored as EXTRA_TYPE, so passing REQUEST_CHARGE makes the
                // screen title read as a renewal instead of a purchase.
                putExtra(EXTRA_TYPE, request)
            }, request)
        }
    }
}
