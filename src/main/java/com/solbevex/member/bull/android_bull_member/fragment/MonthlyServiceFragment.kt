/*
 * The fragment lists the monthly cards bound to one plate. The plate comes from the arguments set
 * by newInstance. onCreate hooks up the view model's LiveData and starts the first load.
 * onViewCreated binds the list and the two ways out, and onActivityResult reloads when either
 * launched screen reports RESULT_OK. Every load goes through loadRelatedCardByCarNum and ends in
 * onMonthlyDataChanged.
 */
package com.solbevex.member.bull.android_bull_member.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.activity.ChooseMonthlyParkActivity
import com.solbevex.member.bull.android_bull_member.activity.RenewMonthlyServiceActivity
import com.solbevex.member.bull.android_bull_member.adapter.MonthlyAdapter
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.common.BaseFragment
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.extension.addTo
import com.solbevex.member.bull.android_bull_member.extension.antiQuickClick
import com.solbevex.member.bull.android_bull_member.extension.initViewModel
import com.solbevex.member.bull.android_bull_member.extension.setVisible
import com.solbevex.member.bull.android_bull_member.extension.toastError
import com.solbevex.member.bull.android_bull_member.extension.vertical
import com.solbevex.member.bull.android_bull_member.viewmodel.MonthlyServiceViewModel

/**
 * The monthly cards of one plate: a tap on a card renews it, 开通新月卡 opens one at another park.
 * Either, when it succeeds, reloads the list.
 */
class MonthlyServiceFragment : BaseFragment() {

    companion object {
        private const val ARG_PLATE = "ARG_PLATE"
        /**
         * onActivityResult accepts only these two request codes, one for renewing and one for
         * opening.
         */
        private const val REQUEST_RENEW = 0x501
        private const val REQUEST_OPEN = 0x502

        /**
         * The plate goes into the arguments bundle, so it is still there when the fragment is
         * recreated.
         */
        fun newInstance(plate: String): MonthlyServiceFragment {
            val fragment = MonthlyServiceFragment()
            fragment.arguments = Bundle().apply { putString(ARG_PLATE, plate) }
            return fragment
        }
    }

    private lateinit var viewModel: MonthlyServiceViewModel
    private lateinit var plate: String
    private val monthlyAdapter = MonthlyAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, the plate is empty and is still sent to the server.
        plate = arguments?.getString(ARG_PLATE) ?: ""
        viewModel = initViewModel(MonthlyServiceViewModel::class.java)
        // The fragment, not its view, owns this observer, so results still reach the adapter while
        // no view exists, and onMonthlyDataChanged handles that case.
        viewModel.newMonthlyData.observe(this, Observer { onMonthlyDataChanged(it) })
        loadCards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_monthly_service, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rv_monthly).run {
            vertical()
            adapter = monthlyAdapter
        }
        monthlyAdapter.setOnItemClickListener { _, _, position ->
            monthlyAdapter.getItem(position)?.let {
                RenewMonthlyServiceActivity.launchForResult(this, plate, it, REQUEST_RENEW)
            }
        }
        // antiQuickClick drops taps that come within 500 ms of the last, so a burst of taps opens
        // the chooser once; the subscription ends in onDestroy through disposables.
        view.findViewById<TextView>(R.id.tv_open_new).antiQuickClick()
            .subscribe { ChooseMonthlyParkActivity.launchForResult(this, plate, REQUEST_OPEN) }
            .addTo(disposables)
    }

    private fun loadCards() {
        viewModel.loadRelatedCardByCarNum(plate)
    }

    private fun onMonthlyDataChanged(resource: Resource<List<ApiNewMonthlyBO>>?) {
        if (resource == null) return
        when (resource.status) {
            // Null data counts as an empty list and clears the adapter.
            Status.SUCCESS -> monthlyAdapter.setNewData((resource.data ?: emptyList()).toMutableList())
            Status.ERROR -> context?.toastError(resource)
            // LOADING returns early, so the empty label keeps its last state during a reload.
            Status.LOADING -> return
        }
        // After an error the adapter still holds the earlier cards, and the label follows them;
        // view is null when no view exists.
        view?.findViewById<TextView>(R.id.tv_empty)?.setVisible(monthlyAdapter.data.isEmpty())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled screen or any other request code leaves the list as it is.
        if ((requestCode == REQUEST_RENEW || requestCode == REQUEST_OPEN) && resultCode == Activity.RESULT_OK) {
            loadCards()
        }
    }
}
