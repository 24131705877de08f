/*
 * Binds parking records into list rows and keeps an optional multi-select state for them. The
 * constructor's status picks which price a row shows and which price getTotalCost sums: 2 uses
 * overPrice, and for display any other value uses totalPayPrice. Checkbox taps, checkAll,
 * setNewData and clear each update the items' checked flags, checkCount and checkedRecords
 * together, then pass checkedRecords to the listener from setOnItemCheckChangeListener.
 * setCheckedEnable must be turned on before taps toggle anything, and the evaluation button opens
 * a RatingDialog that receives onRefreshListener.
 */
package com.solbevex.member.bull.android_bull_member.adapter

import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.dialog.RatingDialog
import com.solbevex.member.bull.android_bull_member.extension.prettyDurationChinese
import com.solbevex.member.bull.android_bull_member.extension.prettyPriceWithCurrencySign
import com.solbevex.member.bull.android_bull_member.extension.xsubscribe
import com.solbevex.member.bull.android_bull_member.vo.ParkingRecordVO
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Locale

class ParkingRecordAdapter(val status:Int,val onRefreshListener: () -> Unit)
    : BaseQuickAdapter<ParkingRecordVO, BaseViewHolder>(R.layout.item_parking_record) {
    /**
     * Number of checked items; isAllCheck compares it to the data size, so it must move in step
     * with checkedRecords.
     */
    private var checkCount: Int = 0
    /**
     * Gates both the checkbox visibility in convert and whether taps on fl_checkbox toggle
     * anything.
     */
    private var isCheckEnable: Boolean = false
    private var itemCheckListener: ((List<ParkingRecordVO>) -> Unit)? = null

    init {
        setOnItemChildClickListener(OnItemChildClickListener { _, view, position ->
            if (view.id == R.id.fl_checkbox && isCheckEnable) {
                getItem(position)?.let {
                    it.checked = it.checked.not()
                    if (it.checked) {
                        checkCount++
                        checkedRecords.add(it)
                    } else {
                        checkCount--
                        checkedRecords.remove(it)
                    }
                }
                // Redraws every row so the checkbox shown by convert matches the toggled flag,
                // then reports the new selection.
                notifyDataSetChanged()
                notifyItemCheckChange()
            }
        })
    }

    override fun setNewData(data: MutableList<ParkingRecordVO>?) {
        super.setNewData(data)
        // With selection enabled, freshly loaded data starts fully checked.
        if (isCheckEnable) {
            checkAll(true)
            itemCheckListener?.invoke(checkedRecords)
        }
    }

    private fun notifyItemCheckChange() {
        itemCheckListener?.invoke(checkedRecords)
    }

    /**
     * Formats comeTime for display in convert.
     */
    private val sdf: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

    override fun convert(helper: BaseViewHolder, item: ParkingRecordVO) {
        /**赋值*/
        helper.setText(R.id.tv_parking_lot_plate, item.numberPlate)
                .setText(R.id.tv_park_name, item.carParkName)
                .setText(R.id.tv_park_record_no,item.orderCode)
        /**判断是否去评价*/
        // Rated records show the stored level as whole stars, because toInt drops any fraction
        // (4.5 becomes 4).
        if (item.evaluateIs){
            helper.setGone(R.id.toEvaluateCl,true)
            helper.setVisible(R.id.toEvaluateTv,false)
            helper.setRating(R.id.orderEvaluateRb,item.evaluateLevel.toInt())
        }else {
            helper.setGone(R.id.toEvaluateCl,false)
            helper.setVisible(R.id.toEvaluateTv,true)
            helper.getView<View>(R.id.toEvaluateTv).setOnClickListener(
                object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        RatingDialog(v!!.context,item,onRefreshListener).show()
                    }
                }
            )
        }


        /**金额与已缴费判断*/
        val tempPrice: BigDecimal? = when (status) {
            2 -> {
                helper.setGone(R.id.toEvaluateCl,false)
                helper.setVisible(R.id.toEvaluateTv,false)
                helper.setTextColor(R.id.textPayMoneyTv, Color.parseColor("#FFB625"))
                helper.setTextColor(R.id.tv_total_parking_price,Color.parseColor("#FFB625"))
                helper.setText(R.id.textPayMoneyTv,"待缴费金额：")
                item.overPrice
            }
            else -> {
                helper.setTextColor(R.id.textPayMoneyTv,Color.parseColor("#909090"))
                helper.setTextColor(R.id.tv_total_parking_price,Color.parseColor("#909090"))
                helper.setText(R.id.textPayMoneyTv,"缴费金额：")
                item.totalPayPrice
            }
        }
        helper.setText(R.id.tv_total_parking_price,  tempPrice?.prettyPriceWithCurrencySign())
        helper.setText(R.id.tv_start_time, TimeUtils.date2String(item.comeTime, sdf))

        // Duration is only shown when both times exist; otherwise it is emptied, as rows are
        // recycled.
        if (item.leaveTime != null && item.comeTime != null) {
            // The Date times are epoch milliseconds, so come 10:00 and leave 11:30 pass 5,400,000
            // ms to prettyDurationChinese.
            helper.setText(R.id.tv_total_parking_time, (item.leaveTime!!.time - item.comeTime!!.time).prettyDurationChinese())
        } else helper.setText(R.id.tv_total_parking_time, "")
        helper.setVisible(R.id.iv_checkbox, isCheckEnable)
        helper.setChecked(R.id.iv_checkbox, item.checked)
        helper.addOnClickListener(R.id.fl_checkbox)
        // A null or empty lotCode hides the berth number view entirely.
        if(item.lotCode?.isNotEmpty() == true){
            helper.setVisible(R.id.tv_bol_number,true)
            helper.setText(R.id.tv_bol_number,("泊位号-${item.lotCode}"))
        }else{
            helper.setGone(R.id.tv_bol_number,false)
        }


    }

    fun setCheckedEnable(enable: Boolean) {
        this.isCheckEnable = enable
    }

    fun setOnItemCheckChangeListener(listener: (List<ParkingRecordVO>) -> Unit) {
        this.itemCheckListener = listener

    }

    /**
     * Sums only items whose checked flag is set; status 1 adds totalPayPrice, status 2 adds
     * overPrice, and any other status leaves the result at zero.
     */
    fun getTotalCost(records: List<ParkingRecordVO>): BigDecimal {
        var amounts: BigDecimal = BigDecimal.ZERO
        for (item in records) {
            if (item.checked) {
                when (status) {
                    1 -> amounts = amounts.add(item.totalPayPrice)
                    2 -> amounts = amounts.add(item.overPrice)
                }

            }
        }
        return amounts
    }

    fun checkAll(checked: Boolean) {
        // Flags are set inside the Single, and the consumer then rebuilds the counters: with true,
        // checkCount becomes data.size and checkedRecords holds every item; with false, both are
        // reset.
        Single.create(SingleOnSubscribe<Boolean> {
            for (item in data) {
                item.checked = checked
            }
            it.onSuccess(checked)
        }).xsubscribe(Consumer {
            if (it) {
                this.checkCount = data.size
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
     * An empty list with nothing checked also counts as all checked, since 0 equals 0.
     */
    fun isAllCheck(): Boolean {
        return checkCount == data.size
    }

    /**
     * Empties the data and the checked list, and resets checkCount.
     */
    fun clear() {
        data.clear()
        checkCount = 0
        checkedRecords.clear()
        notifyItemCheckChange()
        notifyDataSetChanged()
    }

    /**
     * Passed to the check listener; its entries are the same objects as in data, so their checked
     * flags match what convert draws.
     */
    val checkedRecords = arrayListOf<ParkingRecordVO>()

}
