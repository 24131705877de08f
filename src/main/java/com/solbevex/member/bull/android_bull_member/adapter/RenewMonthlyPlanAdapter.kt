/*
 * Shows monthly plans as a single-choice list and reports the chosen plan. A row click sets
 * isSelected only on that row, calls the listener from setOnItemSelectListener and redraws all
 * rows. convert then shows the tick for the selected plan, its validity in days, its price and a
 * brief listing the car parks it covers.
 */
package com.solbevex.member.bull.android_bull_member.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceFormat
import com.solbevex.member.bull.android_bull_member.vo.MonthlyPlanVO

class RenewMonthlyPlanAdapter: BaseQuickAdapter<MonthlyPlanVO, BaseViewHolder>(R.layout.item_monthly_plan) {
    private var onItemSelectListener: ((MonthlyPlanVO) -> Unit)? = null


    override fun convert(helper: BaseViewHolder, item: MonthlyPlanVO) {
        helper.setVisible(R.id.iv_select, item.isSelected)

                .setText(R.id.tv_plan_name, item.monthlyCardName)
                .setText(R.id.tv_plan_validity, item.effectiveDay.toString() + "天")
                .setText(R.id.tv_month_ticket_price, "¥ " + item.amount.prettyPriceFormat())

                .setText(R.id.tv_brief, Html.fromHtml(formatBrief(item)))
    }


    init {
        setOnItemClickListener(OnItemClickListener { _, _, position ->
            for (i in 0 until data.size) {
                getItem(i)?.apply {
                    isSelected = position == i
                }

            }
            getItem(position)?.let {
                onItemSelectListener?.invoke(it)
            }
            notifyDataSetChanged()

        })
    }

    fun setOnItemSelectListener(listener: (MonthlyPlanVO) -> Unit) {
        this.onItemSelectListener = listener
    }

    companion object {

        /**
         * Builds the prefix followed by comma-separated park names, so parks A and B give "适用于:
         * A,B"; convert parses the result as HTML.
         */
        fun formatBrief(item: MonthlyPlanVO): String {
            var buffer = StringBuffer()
            buffer.append("适用于: ")
            item.parks.forEach {buffer.append(it.carParkName).append(',')  }

            // drop the trailing separator
            buffer.replace(buffer.length - 1, buffer.length, "")
            return buffer.toString()
        }
    }

}
