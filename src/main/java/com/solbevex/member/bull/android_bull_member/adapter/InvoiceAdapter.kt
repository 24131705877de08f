/*
 * Shows invoice orders in a list and, in check mode, lets the user toggle items by tapping them.
 * Each tap flips the item's checked flag, keeps checkCount and checkedRecords in step with it,
 * redraws the list and passes checkedRecords to the listener. checkAll resets or fills all three
 * together, and setNewData clears selections while check mode is on.
 */
package com.solbevex.member.bull.android_bull_member.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.extension.prettyFullFormat
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceWithCurrencySign
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import io.reactivex.Single
import io.reactivex.functions.Consumer
import java.math.BigDecimal

class InvoiceAdapter : BaseQuickAdapter<InvoiceOrderVO, BaseViewHolder>(R.layout.item_invoice) {
    /**
     * Controls tap toggling and checkbox visibility; setCheckedEnable changes it without
     * redrawing.
     */
    private var isCheckEnable = false

    private var checkCount = 0

    private var itemCheckListener: ((List<InvoiceOrderVO>) -> Unit)? = null
    //保存所有选中的数据
    val  checkedRecords = ArrayList<InvoiceOrderVO>()
    init {
        this.setOnItemClickListener { _, _, position ->
            if (isCheckEnable) {
                getItem(position)?.apply {
                    this.checked = !this.checked
                    if (this.checked) {
                        checkCount++
                        checkedRecords.add(this)
                    } else {
                        checkCount--
                        checkedRecords.remove(this)
                    }
                }
                // Redraws every row so each checkbox matches its item's flag, then hands the
                // updated checkedRecords to the listener.
                notifyDataSetChanged()
                notifyItemCheckChange()
            }
        }
    }

    /**
     * Replacing the list in check mode unchecks the new items and empties the selection, so old
     * selections do not carry over; the listener is also invoked here with the current
     * checkedRecords.
     */
    override fun setNewData(data: MutableList<InvoiceOrderVO>?) {
        super.setNewData(data)
        if (isCheckEnable) {
            checkAll(false)
            itemCheckListener?.invoke(checkedRecords)
        }
    }

    private fun notifyItemCheckChange() {
        itemCheckListener?.invoke(checkedRecords)//更新监听
    }

    override fun convert(helper: BaseViewHolder, item: InvoiceOrderVO) {
        helper.setText(R.id.tv_number_plate, item.numberPlate)
                .setText(R.id.tv_park_record_no, item.orderCode)
                .setText(R.id.tv_park_amount, item.price.prettyPriceWithCurrencySign())
                .setText(R.id.tv_time, item.time.prettyFullFormat())
                .setVisible(R.id.iv_checkbox, isCheckEnable)
                .setChecked(R.id.iv_checkbox, item.checked)
        when (item.type) {
            3 -> {
                helper.setText(R.id.tv_park_name, item.monthlyCardName)
                // cardType 2 appends a month suffix to effectiveDay, 1 a day suffix, and any other
                // value adds nothing.
                val dayStr = when (item.cardType) {
                    2 -> "月"
                    1 -> "日"
                    else -> ""
                }
                helper.setVisible(R.id.tv_lot_no, true)
                helper.setText(R.id.tv_lot_no, "月卡有效期:${item.effectiveDay}${dayStr}")
                helper.setText(R.id.tv_invoice_kind, "开办月卡费")
                helper.setText(R.id.tv_time_label, "购买时间:")
            }
            1 -> {

                helper.setText(R.id.tv_park_name, item.carParkName)
                helper.setText(R.id.tv_invoice_kind, "缴纳停车费")
                helper.setText(R.id.tv_time_label, "来车时间:")
                // A null or empty lotCode hides the berth number row; otherwise it is shown with
                // the code appended.
                if (item.lotCode?.isNotEmpty() == true) {
                    helper.setVisible(R.id.tv_lot_no, true)
                    helper.setText(R.id.tv_lot_no, "泊位号-${item.lotCode}")
                } else
                    helper.setGone(R.id.tv_lot_no, false)
            }
            2 -> {
                helper.setText(R.id.tv_park_name, item.carParkName)
                helper.setText(R.id.tv_invoice_kind, "预约车位费")
                helper.setText(R.id.tv_time_label, "预定时间:")
                if (item.lotCode?.isNotEmpty() == true) {
                    helper.setVisible(R.id.tv_lot_no, true)
                    helper.setText(R.id.tv_lot_no, "泊位号-${item.lotCode}")
                } else
                    helper.setGone(R.id.tv_lot_no, false)

            }
        }
    }

    fun setCheckedEnable(enable: Boolean) {
        isCheckEnable = enable
    }

    fun setOnItemCheckChangeListener(listener: (List<InvoiceOrderVO>) -> Unit) {
        this.itemCheckListener = listener
    }

    /**
     * Sums price over the given records whose checked flag is set and ignores checkedRecords;
     * checked prices 10.00 and 5.50 plus an unchecked 3.00 give 15.50, and an empty list gives
     * zero.
     */
    fun getTotalCost(records: List<InvoiceOrderVO>): BigDecimal {
        var total: BigDecimal = BigDecimal.ZERO

        records.forEach {
            if (it.checked) {
                total = total.plus(it.price)
            }
        }
        return total
    }

    /**
     * Sets every item's flag inside a Single, then in the success callback rebuilds checkedRecords
     * as all items or none, sets checkCount to match, redraws and notifies the listener.
     */
    fun checkAll(checked: Boolean) {
        Single.create<Boolean> {
            data.forEach { it.checked = checked }
            it.onSuccess(checked)
        }.xsubscribe(Consumer {
            if (checked) {
                checkCount = data.size
                checkedRecords.clear()
                checkedRecords.addAll(data)
            } else {
                checkCount = 0
                checkedRecords.clear()
            }
            notifyDataSetChanged()
            notifyItemCheckChange()
        })
    }

    /**
     * True when checkCount equals the item count, which includes an empty list with nothing
     * checked.
     */
    fun isAllCheck(): Boolean {
        return checkCount == data.size
    }

    fun clear() {
        data.clear()
        checkCount = 0
        checkedRecords.clear()
        notifyItemCheckChange()
        notifyDataSetChanged()
    }
    
}
