/*
 * Wires an invoice picking screen: onCreate binds the views, makes the adapter checkable, observes
 * RecordViewModel.invoiceOrders and then starts the load. Each check change recomputes the total
 * from what the adapter reports. Each resource update is handed to showList together with the
 * appbar and the empty view.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.adapter.InvoiceAdapter
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceWithCurrencySign
import com.solbevex.member.bull.android_bull_member.extension.showList
import com.solbevex.member.bull.android_bull_member.extension.vertical
import com.solbevex.member.bull.android_bull_member.viewmodel.RecordViewModel
import com.solbevex.member.bull.android_bull_member.views.Appbar
import com.solbevex.member.bull.android_bull_member.views.EmptyView
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import java.math.BigDecimal

/**
 * 发票: the orders that can be invoiced, to be checked one by one; the sum of the checked ones is
 * shown below the list.
 */
class InvoiceListActivity : BaseActivity() {

    private lateinit var viewModel: RecordViewModel
    private lateinit var appbar: Appbar
    private lateinit var emptyView: EmptyView
    private lateinit var tvTotalCost: TextView
    private val invoiceAdapter = InvoiceAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invoice_list)
        viewModel = initViewModel(RecordViewModel::class.java)

        appbar = findViewById(R.id.appbar)
        emptyView = findViewById(R.id.empty_view)
        tvTotalCost = findViewById(R.id.tv_total_cost)
        // Shows a zero total before anything is checked, so the label is filled while the list is
        // still loading.
        tvTotalCost.text = BigDecimal.ZERO.prettyPriceWithCurrencySign()

        invoiceAdapter.setCheckedEnable(true)
        // Recomputes the whole total from what the listener passes on each change, rather than
        // adding or subtracting the single toggled row.
        invoiceAdapter.setOnItemCheckChangeListener { checked ->
            tvTotalCost.text = invoiceAdapter.getTotalCost(checked).prettyPriceWithCurrencySign()
        }
        findViewById<RecyclerView>(R.id.rv_invoices).run {
            vertical()
            adapter = invoiceAdapter
        }

        // The observer is tied to this activity's lifecycle, so updates reach
        // onInvoiceOrdersChanged only while the screen is active and stop once it is destroyed.
        viewModel.invoiceOrders.observe(this, Observer { onInvoiceOrdersChanged(it) })
        viewModel.loadInvoiceOrders()
    }

    private fun onInvoiceOrdersChanged(resource: Resource<List<InvoiceOrderVO>>?) {
        // Only the lambda is specific to this screen: it replaces the adapter's rows with the list
        // that showList passes in.
        showList(resource, appbar, emptyView) { invoiceAdapter.setNewData(it) }
    }
}
