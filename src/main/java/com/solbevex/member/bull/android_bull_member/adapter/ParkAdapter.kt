package com.solbevex.member.bull.android_bull_member.adapter

import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.client.model.ApiParkBO

/**
 * Parks with name and address. In monthly mode each row carries a 可办月卡 tag; a search keyword
 * is marked in the primary colour wherever it occurs in a name.
 */
class ParkAdapter : BaseQuickAdapter<ApiParkBO, BaseViewHolder>(R.layout.item_park) {

    private var newMonthly = false
    private var keyword = ""

    fun setNewMonthly(b: Boolean) {
        newMonthly = b
        notifyDataSetChanged()
    }

    fun setKeyword(k: String) {
        keyword = k
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: ApiParkBO) {
        val color = ContextCompat.getColor(helper.itemView.context, R.color.colorPrimary)
        helper.setText(R.id.tv_park_name, markKeyword(item.carParkName ?: "", color))
            .setText(R.id.tv_park_address, item.address)
            .setGone(R.id.tv_park_address, !item.address.isNullOrEmpty())
            .setGone(R.id.tv_monthly_tag, newMonthly)
    }

    /** [name] with every occurrence of the keyword (any case) in [color]. */
    private fun markKeyword(name: String, color: Int): CharSequence {
        if (keyword.isEmpty()) return name
        val text = SpannableString(name)
        var start = name.indexOf(keyword, ignoreCase = true)
        while (start >= 0) {
            text.setSpan(ForegroundColorSpan(color), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = name.indexOf(keyword, start + keyword.length, ignoreCase = true)
        }
        return text
    }
}
