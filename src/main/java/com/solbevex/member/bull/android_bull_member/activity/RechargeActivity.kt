/*
 * Runs a recharge. The view model loads the amounts into a three-column grid, and the embedded
 * RechargeFragment lists the payment methods minus two excluded marks. The button calls recharge,
 * which checks both choices and asks the view model to create an order. onPayResultChanged
 * disables the button while loading. On success it hands the order to PayAgent and re-enables the
 * button only when payment is not completed or no order data came back.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayAmountBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.extension.addTo
import com.solbevex.member.bull.android_bull_member.extension.antiQuickClick
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceFormat
import com.solbevex.member.bull.android_bull_member.extension.toastError
import com.solbevex.member.bull.android_bull_member.fragment.RechargeFragment
import com.solbevex.member.bull.android_bull_member.pay.PayAgent
import com.solbevex.member.bull.android_bull_member.viewmodel.RechargeViewModel
import com.solbevex.member.bull.android_bull_member.views.Appbar
import java.math.BigDecimal

/**
 * 充值: one of the branch's amounts and a payment method (not the balance itself, nor coupons);
 * the order the server creates is then paid through PayAgent.
 */
class RechargeActivity : BaseActivity() {

    private lateinit var viewModel: RechargeViewModel
    private lateinit var appbar: Appbar
    private lateinit var btnRecharge: Button
    private lateinit var paymentFragment: RechargeFragment
    private val amountAdapter = AmountAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        viewModel = initViewModel(RechargeViewModel::class.java)

        appbar = findViewById(R.id.appbar)
        btnRecharge = findViewById(R.id.btn_recharge)
        findViewById<RecyclerView>(R.id.rv_amounts).run {
            layoutManager = GridLayoutManager(this@RechargeActivity, 3)
            adapter = amountAdapter
        }
        // The fragment loads the methods itself.
        paymentFragment = supportFragmentManager.findFragmentById(R.id.fragment_payments) as RechargeFragment
        // The fragment is looked up from the layout, so the cast fails if that id holds another
        // type; these two marks are left out of its payment list.
        paymentFragment.setIgnore(arrayOf("balance", "electronic_coupon"))

        viewModel.payAmountList.observe(this, Observer { onPayAmountListChanged(it) })
        viewModel.payResult.observe(this, Observer { onPayResultChanged(it) })
        // The click subscription is added to disposables, tying its lifetime to the base
        // activity's cleanup.
        btnRecharge.antiQuickClick().subscribe { recharge() }.addTo(disposables)

        // Only the amounts are loaded here; the payment methods come from the fragment.
        viewModel.loadPayAmountList()
    }

    private fun recharge() {
        val amount = amountAdapter.checkedAmount
        val payment = paymentFragment.rechargeAdapter.checkedPayment
        // Checks run in order, so with neither choice made only the amount toast shows. The first
        // two recharge arguments are null, and payment.mark is sent together with the whole
        // payment.
        when {
            amount == null -> Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show()
            payment == null -> Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
            else -> viewModel.recharge(null, null, amount, payment.mark, payment)
        }
    }

    private fun onPayAmountListChanged(resource: Resource<List<ApiPayAmountBO>>?) {
        if (resource == null) return
        when (resource.status) {
            // A null list becomes empty, and setNewData also clears the picked amount, so a stale
            // pick never survives a reload.
            Status.SUCCESS -> amountAdapter.setNewData((resource.data ?: emptyList()).toMutableList())
            Status.ERROR -> toastError(resource)
            Status.LOADING -> {
            }
        }
    }

    private fun onPayResultChanged(resource: Resource<ApiPayResultBO>?) {
        if (resource == null) return
        when (resource.status) {
            Status.LOADING -> {
                appbar.showProgress()
                // Disabling the button stops a second order being created while one is pending.
                btnRecharge.isEnabled = false
            }
            Status.SUCCESS -> {
                appbar.hideProgress()
                val data = resource.data
                // A success with no data leaves nothing to pay, so the button is just enabled
                // again.
                if (data == null) {
                    btnRecharge.isEnabled = true
                    return
                }
                // The card id is taken from the payment the view model last sent, as a string, or
                // null when that payment has no bank card. The first callback runs on a completed
                // payment and closes the screen; the second re-enables the button.
                PayAgent.instance.pay(this, data, viewModel.lastPaymentVO?.bankCardBo?.id?.toString(), {
                    Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show()
                    finish()
                }, {
                    btnRecharge.isEnabled = true
                    Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show()
                })
            }
            Status.ERROR -> {
                appbar.hideProgress()
                btnRecharge.isEnabled = true
                toastError(resource)
            }
        }
    }

    /** The amounts on offer; a tap picks one (and drops the one picked before). */
    private class AmountAdapter : BaseQuickAdapter<ApiPayAmountBO, BaseViewHolder>(R.layout.item_recharge_amount) {

        /**
         * Compared by identity in convert, so only the exact object tapped is highlighted.
         */
        private var checkedItem: ApiPayAmountBO? = null

        /** The picked amount, or null when none is. */
        val checkedAmount: BigDecimal?
            get() = checkedItem?.amount

        init {
            setOnItemClickListener { _, _, position ->
                checkedItem = getItem(position)
                // Redraws all rows so the old pick loses its highlight and the new one gains it.
                notifyDataSetChanged()
            }
        }

        override fun setNewData(data: MutableList<ApiPayAmountBO>?) {
            // A new list holds new objects, so the old pick is dropped before the rows are bound.
            checkedItem = null
            super.setNewData(data)
        }

        override fun convert(helper: BaseViewHolder, item: ApiPayAmountBO) {
            // Identity, not equality, is used here: two rows with equal amounts are never both
            // highlighted.
            val checked = item === checkedItem
            val context = helper.itemView.context
            helper.setText(R.id.tv_amount, item.amount.prettyPriceFormat() + "元")
                .setTextColor(R.id.tv_amount, ContextCompat.getColor(context, if (checked) R.color.white else R.color.text_primary))
            helper.getView<TextView>(R.id.tv_amount)
                .setBackgroundResource(if (checked) R.drawable.bg_primary_round else R.drawable.bg_white_round)
        }
    }
}
