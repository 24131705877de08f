/*
 * Binds monthly plan options to rows, showing the name, validity length, price, and an HTML list
 * of the parks the plan covers, built by formatBrief.
 */
package com.solbevex.member.bull.android_bull_member.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.ApiMonthlyPlanBO
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceFormat

class MonthlyPlanAdapter : BaseQuickAdapter<ApiMonthlyPlanBO, BaseViewHolder>(R.layout.item_monthly_plan) {

    override fun convert(helper: BaseViewHolder, item: ApiMonthlyPlanBO) {
        // Validity defaults to a day count and is replaced by a month count when cardType is
        // anything but 1.
        var validStr = "${item.effectiveDay}天"
        helper.setText(R.id.tv_plan_name, item.monthlyCardName)
                .setText(R.id.tv_valid_day, validStr)
                .setText(R.id.tv_price, "¥ " + item.amount.prettyPriceFormat())

        if (item.cardType != 1) {
            validStr = "${item.effectiveDay}月"
            helper.setText(R.id.tv_valid_day, validStr)
        }

        helper.setText(R.id.tv_park_tag, Html.fromHtml(formatBrief(item)))
    }

    companion object {
        /**
         * Builds an HTML string of park names, each followed by a comma; parks with isMonthlyIs
         * set are wrapped in a colored font tag with a marker. For parks A (flagged) and B, the
         * result is the prefix, the wrapped A, a comma and B.
         */
        fun formatBrief(item: ApiMonthlyPlanBO): String {
            val buffer = StringBuffer("适用于: ")

            item.parks.forEach {
                if (it.isMonthlyIs) {
                    buffer.append("<font color='#FF4200'>${it.carParkName}(已包月)</font>")
                } else {
                    buffer.append(it.carParkName)
                }
                buffer.append(',')
            }

            // drop the trailing separator
            // Removes the last character, which is the trailing comma; with no parks it removes the
            // space after the prefix instead.
            buffer.replace(buffer.length - 1, buffer.length, "")
            return buffer.toString()
        }
    }

}
