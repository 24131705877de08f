/*
 * Tests RechargeActivity against the member API server. It checks the amount and payment rows, the
 * toasts for a missing amount or method, and the payment outcomes. The preset payment entries are
 * also checked through RechargeFragment. openRecharge logs in, stores branch 1 and waits for both
 * lists to fill. tap finds each text among the amount rows and then the payment rows.
 * PayChannel.paid decides the channel's answer and is reset after each test.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.os.Looper.getMainLooper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.*
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.member.bull.android_bull_member.fragment.RechargeFragment
import com.solbevex.member.bull.android_bull_member.pay.PayAgent
import com.solbevex.member.bull.android_bull_member.vo.PaymentVO
import com.solbevex.paylib.PayChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class RechargeTest {

    @After
    fun resetChannel() {
        PayChannel.paid = false
    }

    private fun openRecharge(): RechargeActivity {
        loginAs()
        SPUtils.getInstance().put("KEY_HISTORY_BRANCH_ID", 1L)
        val screen = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        waitFor("rows") { screen.shownTexts().containsAll(listOf("200.00元", "银联支付")) }
        return screen
    }

    private fun RechargeActivity.rows(list: Int = R.id.fragment_payments) =
        findViewById<RecyclerView>(list).run { (0 until childCount).map { getChildAt(it) } }

    private fun RechargeActivity.tap(vararg texts: String) = texts.forEach { text ->
        (rows(R.id.rv_amounts) + rows()).first { text in shownTexts(it) }.performClick()
        // Idling after each click lets the screen update before the next text is looked up.
        shadowOf(getMainLooper()).idle()
    }

    private fun RechargeActivity.recharge() = findViewById<View>(R.id.btn_recharge).performClick()

    @Test
    fun rechargeOffersAmountsAndMethodsAndNamesWhatIsMissing() {
        val screen = openRecharge()
        assertEquals(listOf("50.00元", "100.00元", "200.00元", "微信支付", "支付宝", "快捷支付", "银联支付"),
            (screen.rows(R.id.rv_amounts) + screen.rows()).map { shownTexts(it)[0] })
        screen.recharge()
        assertEquals("请选择充值金额", getTextOfLatestToast())
        val noMethod = openRecharge()
        noMethod.tap("100.00元")
        noMethod.recharge()
        assertEquals("请选择支付方式", getTextOfLatestToast())
    }

    @Test
    fun orderSettledByServerOrPaidThroughTheChannel() {
        val unpaid = openRecharge()
        var settled = false
        // Calling pay directly with isPaid = true runs the success callback, so settled becomes
        // true without any channel.
        PayAgent.instance.pay(unpaid, ApiPayResultBO(isPaid = true), null, { settled = true }, {})
        unpaid.tap("100.00元", "微信支付")
        unpaid.recharge()
        // With PayChannel.paid false, a recharge through the channel ends with "支付未完成" and the
        // button enabled again.
        waitFor("the answer") { getTextOfLatestToast() == "支付未完成" }
        assertTrue(settled && unpaid.findViewById<View>(R.id.btn_recharge).isEnabled)
        PayChannel.paid = true
        val paid = openRecharge()
        paid.tap("200.00元", "快捷支付")
        paid.recharge()
        waitFor("the recharge") { paid.isFinishing }
        assertEquals("充值成功", getTextOfLatestToast())
    }

    @Test
    fun givenEntriesComeFirstWithoutIgnoredMarksAndOneIsChecked() {
        val screen = openRecharge()
        (screen.supportFragmentManager.findFragmentById(R.id.fragment_payments) as RechargeFragment).setNewDataPreAdapter(listOf(
            PaymentVO("余额", mark = "balance", isChecked = true),
            PaymentVO("钱包", description = "8.00", isChecked = true),
            PaymentVO("停用", isEnabled = false, isChecked = true)))
        shadowOf(getMainLooper()).idle()
        val rows = screen.rows()
        // The balance-marked entry is dropped, the other given entries come first, and the default
        // methods follow.
        assertEquals(listOf(listOf("钱包", "8.00"), listOf("停用"), listOf("微信支付", "微信安全支付")), rows.take(3).map { shownTexts(it) })
        assertEquals(R.drawable.ic_payment_balance, shadowOf(rows[2].findViewById<ImageView>(R.id.iv_payment_icon).drawable).createdFromResId)
        fun checked() = screen.rows().filter { it.findViewById<RadioButton>(R.id.rb_payment_checked).isChecked }.map { shownTexts(it)[0] }
        // Of the three entries given as checked, only 钱包 is checked on screen.
        assertEquals(listOf("钱包"), checked())
        screen.tap("支付宝", "停用")
        // Tapping 支付宝 moves the check to it, and tapping the disabled 停用 row leaves it there.
        assertEquals(listOf("支付宝"), checked())
    }
}
