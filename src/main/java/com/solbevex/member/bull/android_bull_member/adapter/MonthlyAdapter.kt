/*
 * Binds monthly card records to list rows, showing a status label, the card name, the validity
 * date range, the applicable area, and an extra image only for card type 2.
 */
package com.solbevex.member.bull.android_bull_member.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.ApiNewMonthlyBO
import com.solbevex.member.bull.android_bull_member.extension.gone
import com.solbevex.member.bull.android_bull_member.extension.prettyDateOnlyFormat
import com.solbevex.member.bull.android_bull_member.extension.visible

class MonthlyAdapter(data: List<ApiNewMonthlyBO>? = ArrayList()) :
    BaseQuickAdapter<ApiNewMonthlyBO, BaseViewHolder>(R.layout.monthly_item, data) {

    /**
     * Maps monthlyStatus 1, 2 and 3 to status labels; any other value looks up null.
     */
    private val STATUS_MAP = mapOf(
        1 to "生效中",
        2 to "未生效",
        3 to "已过期"
    )

    override fun convert(helper: BaseViewHolder, item: ApiNewMonthlyBO) {
        helper.setText(R.id.tv_status, STATUS_MAP[item.monthlyStatus])
            .setText(R.id.tv_name, item.monthlyCardName)
            .setText(
                R.id.tv_valid_time,
                "生效日期：" +
                        "${item.stateDate.prettyDateOnlyFormat()}" +
                        " ~ " +
                        "${item.endDate.prettyDateOnlyFormat()}"
            )
            .setText(R.id.tv_effective_area, "适用范围：${item.areaName}")

        // Both branches set visibility, so a reused row never keeps the image from a previous
        // card; only cardType 2 shows it.
        when (item.cardType) {
            2 -> {
                helper.getView<View>(R.id.img_temp).visible()
            }
            else -> {
                helper.getView<View>(R.id.img_temp).gone()
            }
        }
    }


}
