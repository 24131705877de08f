package com.solbevex.member.bull.android_bull_member.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.common.BaseFragment
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.extension.initViewModel
import com.solbevex.member.bull.android_bull_member.extension.toastError
import com.solbevex.member.bull.android_bull_member.extension.vertical
import com.solbevex.member.bull.android_bull_member.viewmodel.RechargeViewModel
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO

/**
 * The payment methods, one of them checked. Shows the entries given by the host
 * ([setNewDataPreAdapter]) in front of those loaded from the server (unless [setNeedLoadData] turned
 * loading off), leaving out the marks passed to [setIgnore].
 */
class RechargeFragment : BaseFragment() {

    val rechargeAdapter = RechargeAdapter()

    private lateinit var viewModel: RechargeViewModel

    private var needLoadData = true
    private var ignoreMarks: Array<String> = emptyArray()
    private var preList: List<PaymentVO> = emptyList()
    private var loadedList: List<PaymentVO> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = initViewModel(RechargeViewModel::class.java)
        viewModel.paymentList.observe(this, Observer { onPaymentListChanged(it) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recharge, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_payments).run {
            vertical()
            adapter = rechargeAdapter
        }
        if (needLoadData) viewModel.loadPaymentList()
    }

    /**
     * Whether the methods come from the server too (the default). Turning it off drops the loaded
     * ones, also those of a request already under way, and keeps only the host's entries.
     */
    fun setNeedLoadData(b: Boolean) {
        if (needLoadData == b) return
        needLoadData = b
        if (b) {
            // Before the view exists onViewCreated starts the load.
            if (view != null) viewModel.loadPaymentList()
        } else {
            loadedList = emptyList()
            showPayments()
        }
    }

    /** Entries with these marks are not shown. */
    fun setIgnore(marks: Array<String>) {
        ignoreMarks = marks
        showPayments()
    }

    /** Shows [list] in front of the loaded methods, in place of the entries given before. */
    fun setNewDataPreAdapter(list: List<PaymentVO>) {
        preList = list.toList()
        showPayments()
    }

    private fun onPaymentListChanged(resource: Resource<List<PaymentVO>>?) {
        if (resource == null || !needLoadData) return
        when (resource.status) {
            Status.SUCCESS -> {
                loadedList = resource.data ?: emptyList()
                showPayments()
            }
            Status.ERROR -> context?.toastError(resource)
            Status.LOADING -> {
            }
        }
    }

    private fun showPayments() {
        rechargeAdapter.setNewData((preList + loadedList).filter { it.mark !in ignoreMarks }.toMutableList())
    }

    /**
     * The payment rows: name, icon, description and a check mark. A tap on an enabled row checks
     * it and unchecks the others, or unchecks it when it was checked.
     */
    class RechargeAdapter : BaseQuickAdapter<PaymentVO, BaseViewHolder>(R.layout.item_payment) {

        /** The checked method, or null when none is. */
        val checkedPayment: PaymentVO?
            get() = data.firstOrNull { it.isChecked }

        init {
            setOnItemClickListener { _, _, position ->
                val payment = getItem(position)
                if (payment != null && payment.isEnabled) {
                    data.forEach { it.isChecked = it === payment && !it.isChecked }
                    notifyDataSetChanged()
                }
            }
        }

        /** Of several entries marked checked only the first stays checked. */
        override fun setNewData(data: MutableList<PaymentVO>?) {
            if (data != null) data.filter { it.isChecked }.drop(1).forEach { it.isChecked = false }
            super.setNewData(data)
        }

        override fun convert(helper: BaseViewHolder, item: PaymentVO) {
            helper.setText(R.id.tv_payment_name, item.name)
                .setText(R.id.tv_payment_desc, item.description)
                .setGone(R.id.tv_payment_desc, !item.description.isNullOrEmpty())
                .setChecked(R.id.rb_payment_checked, item.isChecked)
            // Entries from the server carry no icon; the app has one payment icon for them all.
            helper.getView<ImageView>(R.id.iv_payment_icon)
                .setImageResource(if (item.iconRes != 0) item.iconRes else R.drawable.ic_payment_balance)
            helper.itemView.alpha = if (item.isEnabled) 1f else 0.4f
        }
    }
}
