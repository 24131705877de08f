/*
 * Renders monthly card packages and keeps the selection in each item's isSelected flag. The click
 * listener rewrites those flags, redraws, then calls the listener given to
 * setOnItemSelectListener. convert shows the tick from the flag.
 */
package com.solbevex.member.bull.android_bull_member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.MonthlyParkPackageVO
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceFormat

/**
 * The packages of a monthly card (duration and price). A tap selects only that package and
 * reports it to the select listener.
 */
class MonthlyParkPackageAdapter : BaseQuickAdapter<MonthlyParkPackageVO, BaseViewHolder>(R.layout.item_monthly_package) {

    private var onItemSelectListener: ((MonthlyParkPackageVO) -> Unit)? = null

    init {
        setOnItemClickListener(OnItemClickListener { _, _, position ->
            val selected = getItem(position) ?: return@OnItemClickListener
            // The identity comparison leaves exactly one item selected and clears any earlier
            // selection.
            data.forEach { it.isSelected = it === selected }
            notifyDataSetChanged()
            onItemSelectListener?.invoke(selected)
        })
    }

    fun setOnItemSelectListener(onSelected: (MonthlyParkPackageVO) -> Unit) {
        onItemSelectListener = onSelected
    }

    override fun convert(helper: BaseViewHolder, item: MonthlyParkPackageVO) {
        // The unit code picks a suffix. For example, packageTime 3 with unit "2" shows 3个月, and an
        // unknown code shows the bare number.
        val unit = when (item.packageTimeUnit) {
            "1" -> "天"
            "2" -> "个月"
            "3" -> "季度"
            "4" -> "年"
            else -> ""
        }
        helper.setText(R.id.tv_package_time, "${item.packageTime}$unit")
            .setText(R.id.tv_package_price, "¥ " + item.packageStandard.prettyPriceFormat())
            .setVisible(R.id.iv_select, item.isSelected)
    }
}
