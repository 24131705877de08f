/*
 * Lists the monthly plans available for one park and plate, and returns the plan the user taps to
 * the caller. A caller starts it with launchForResult, and on RESULT_OK reads the plan back with
 * resolveResult from the returned Intent. The plan list arrives through the view model's
 * monthlyPlanList observer after onCreate asks for it. The extra keys are private to the
 * companion, so callers must go through these two helpers.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.adapter.MonthlyPlanAdapter
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.viewmodel.ChooseMonthlyPlanViewModel

import kotlinx.android.synthetic.main.activity_choose_montyly_plan.*

class ChooseMonthlyPlanActivity : BaseActivity() {
    private lateinit var viewModel: ChooseMonthlyPlanViewModel
    private lateinit var monthlyPlanAdapter: MonthlyPlanAdapter
    private var parkId: Long?= null
    private var plate: String?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_montyly_plan)

        viewModel = initViewModel(ChooseMonthlyPlanViewModel::class.java)

        // A missing park id is read as 0, the default passed here.
        parkId = intent.getLongExtra(EXTRA_PARK_ID, 0)
        plate = intent.getStringExtra(EXTRA_PLATE)
        if(parkId == null || plate == null) {
            finish()
        }

        initView()
        initEvent()

        // The plans are requested only after the observer is registered. The request is keyed by
        // both the park and the plate.
        viewModel.loadMonthlyPlanList(parkId!!, plate!!)
    }

    private fun initEvent() {
        viewModel.monthlyPlanList.observe(this, Observer {
            onMonthlyPlanListChanged(it)
        })
    }

    // Only a successful result with data replaces the rows. A failure keeps the previous rows, and
    // this screen has no empty state.
    private fun onMonthlyPlanListChanged(resource: Resource<List<ApiMonthlyPlanBO>>?) {
        if(resource != null) {
            if(resource.isSuccess() && resource.data != null) {
                monthlyPlanAdapter.replaceData(resource.data)
            }
        }

    }

    private fun initView() {
        monthlyPlanAdapter = MonthlyPlanAdapter()
        rv_monthly_plans.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_monthly_plans.adapter = monthlyPlanAdapter

        // The tapped plan is put into the result Intent under RESULT_MONTHLY_PLAN, and the screen
        // closes with RESULT_OK.
        monthlyPlanAdapter.setOnItemClickListener { _, _, pos ->
            val item = monthlyPlanAdapter.getItem(pos)
            val data = Intent()
            data.putExtra(RESULT_MONTHLY_PLAN, item)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        private const val RESULT_MONTHLY_PLAN = "RESULT_MONTHLY_PLAN"
        private const val EXTRA_PLATE = "EXTRA_PLATE"
        private const val EXTRA_PARK_ID = "EXTRA_PARK_ID"

        fun launchForResult(activity: Activity, plate: String, parkId: Long, request: Int) {
            val intent = Intent(activity, ChooseMonthlyPlanActivity::class.java)
            intent.putExtra(EXTRA_PLATE, plate)
            intent.putExtra(EXTRA_PARK_ID, parkId)
            activity.startActivityForResult(intent, request)
        }

        /**
         * The cast throws if the extra is missing or of another type, so call this only with the
         * data of an OK result from this screen.
         */
        fun resolveResult(intent: Intent): ApiMonthlyPlanBO {
            return intent.getSerializableExtra(RESULT_MONTHLY_PLAN) as ApiMonthlyPlanBO
        }
    }
}
