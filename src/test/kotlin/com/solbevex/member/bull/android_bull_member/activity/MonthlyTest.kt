/*
 * Covers the monthly card screens against the member API server. The service screen's entry rules
 * and tab per plate come first. Then the flows of opening a card (plate list, park search,
 * package, payment) and of renewing one, with each result passed back up the chain by hand.
 * Package display, payment checks and plan choice follow. member() plants a member with a token
 * straight in the server and in preferences. forResult builds the screen the last one started for
 * a result, and passResultFrom delivers its result back. Every test starts with branch 1 stored as
 * the last branch.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.view.ViewPager
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.*
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.*
import com.solbevex.member.bull.android_bull_member.account.LoginActivity
import com.solbevex.member.bull.android_bull_member.fragment.RechargeFragment
import com.solbevex.member.bull.android_bull_member.views.Appbar
import com.solbevex.member.bull.memberapi.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.math.BigDecimal
import java.util.GregorianCalendar

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MonthlyTest {

    @Before
    fun setUp() {
        server
        // SPUtils keeps what the test before saved
        SPUtils.getInstance().clear()
        // Branch 1 flows into requests, such as the branchId=1 in the pay agreement URL that
        // serviceScreenShowsTabPerPlate checks.
        SPUtils.getInstance().put("KEY_HISTORY_BRANCH_ID", 1L)
    }

    @Test
    fun serviceScreenNeedsLoginAndCar() {
        val guest = service()
        assertTrue(guest.isFinishing)
        assertEquals(LoginActivity::class.java.name, shadowOf(guest).nextStartedActivity.component?.className)
        // A member with no cars: the service screen finishes, toasts and sends the user to
        // CarManagerActivity.
        member(0)
        val screen = service()
        waitFor("no car") { screen.isFinishing }
        assertEquals("请绑定车辆", getTextOfLatestToast())
        screen.nextStarted(CarManagerActivity::class.java)
    }

    @Test
    fun serviceScreenShowsTabPerPlate() {
        loginAs()
        val screen = service()
        screen.waitShown("生效日期：2024-01-01 ~ 2035-12-31")
        screen.shows("粤B12345", "粤B67890")
        val first = screen.supportFragmentManager.findFragmentByTag("粤B12345")
        val tabs = screen.findViewById<ViewGroup>(R.id.tab_group)
        tabs.getChildAt(1).performClick()
        screen.waitShown("该车辆暂无月卡")
        tabs.getChildAt(0).performClick()
        screen.waitShown("科技园月卡")
        // Going back to the first tab reuses the fragment tagged with that plate instead of making
        // a new one.
        assertSame(first, screen.supportFragmentManager.findFragmentByTag("粤B12345"))
        screen.findViewById<Appbar>(R.id.appbar).tvRightText.performClick()
        screen.nextStarted(WebViewActivity::class.java).shows(server.baseUrl + "api/monthly/pay_agreement?branchId=1")
    }

    @Test
    fun openingCardRunsFromPlateListThroughParkSearchToPayment() {
        val m = member(600, "粤B7002")
        val screen = service()
        screen.waitShown("该车辆暂无月卡")
        screen.click(R.id.tv_open_new)
        val choose = screen.forResult(ChooseMonthlyParkActivity::class.java)
        choose.waitShown("海岸城停车场")
        choose.click(R.id.fl_search)
        val keyword = choose.findViewById<TextView>(R.id.edt_keywords)
        keyword.text = "机场"
        // "机场" matches no park, while "科技" matches 科技园停车场.
        choose.waitShown("暂无数据")
        keyword.text = "科技"
        choose.tap(R.id.rv_parks, "科技园停车场")
        val name = choose.findViewById<TextView>(R.id.tv_park_name).text as Spanned
        val mark = name.getSpans(0, 6, ForegroundColorSpan::class.java).single()
        // The span marks characters 0 to 2 of the park name, the two characters of the keyword
        // "科技".
        assertEquals(0 to 2, name.getSpanStart(mark) to name.getSpanEnd(mark))
        val open = choose.forResult(OpenMonthlyActivity::class.java)
        open.tap(R.id.recycler_view, "1个月")
        open.click(R.id.tv_confirm)
        val detail = open.forResult(MonthlyDetailActivity::class.java)
        detail.shows("月卡购买", "¥300.00", "粤B7002", "科技园月卡", "1个月", "科技园停车场", "账户余额600")
        assertEquals(listOf("balance"), detail.payments().data.map { it.mark })
        detail.click(R.id.btn_pay_bt)
        waitFor("paid") { detail.isFinishing }
        assertEquals("支付成功", getTextOfLatestToast())
        // Paying ¥300.00 from the balance leaves 600 − 300 = 300.00 on the server's member.
        assertEquals(BigDecimal("300.00"), m.balance)
        // Results go back from the innermost screen outward, and the service screen then reloads
        // and shows the new card.
        open.passResultFrom(detail)
        choose.passResultFrom(open)
        screen.passResultFrom(choose)
        screen.waitShown("科技园月卡")
    }

    @Test
    fun renewingExtendsThePlatesCard() {
        // Calendar months count from 0, so the card runs from 2024-01-01 to 2035-12-31.
        member(100, "粤B7003").cards += Card(plate = "粤B7003", planId = 1, parkCardId = 11,
                start = GregorianCalendar(2024, 0, 1).time, end = GregorianCalendar(2035, 11, 31).time)
        val screen = service()
        screen.tap(R.id.rv_monthly, "科技园月卡")
        val renew = screen.forResult(RenewMonthlyServiceActivity::class.java)
        renew.tap(R.id.recycler_view, "1天")
        renew.shows("生效中", "生效日期：2024-01-01 ~ 2035-12-31", "适用范围：科技园停车场")
        renew.click(R.id.tv_confirm)
        val detail = renew.forResult(MonthlyDetailActivity::class.java)
        detail.shows("月卡续费", "¥20.00", "1天")
        detail.click(R.id.btn_pay_bt)
        waitFor("paid") { detail.isFinishing }
        renew.passResultFrom(detail)
        screen.passResultFrom(renew)
        // The one-day renewal moves the end from 2035-12-31 to 2036-01-01.
        screen.waitShown("生效日期：2024-01-01 ~ 2036-01-01")
    }

    @Test
    fun openScreenShowsPackagesOfVisibleCard() {
        val open = buildActivity(OpenMonthlyActivity::class.java, Intent().putExtra("EXTRA_ID", 101L)).setup().get()
        open.tap(R.id.recycler_view, "1天")
        open.tap(R.id.recycler_view, "1季度")
        open.shows("科技园月卡", "南山区域卡", "适用范围：科技园停车场", "1年")
        val rows = open.findViewById<ViewGroup>(R.id.recycler_view)
        // Tapping 1天 and then 1季度 leaves only row 2 marked, so a later tap replaces the earlier
        // choice.
        waitFor("one package selected") { (0..3).filter { rows.getChildAt(it).findViewById<View>(R.id.iv_select).isShown } == listOf(2) }
        val banner = open.findViewById<ViewGroup>(R.id.item_banner).getChildAt(0) as ViewPager
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { banner.getChildAt(it).findViewById<View>(R.id.img_regional).visibility })
        banner.currentItem = 1
        open.waitShown("¥ 1400.00")
        // After the banner moves to the second card, confirming gives the toast asking for a
        // package first.
        open.click(R.id.tv_confirm)
        assertEquals("请先选择套餐!", getTextOfLatestToast())
    }

    @Test
    fun payingAsksAboutRunningOrderAndChecksBalance() {
        // A guest's user info is refused: paying goes by the loaded methods alone
        detail("20", "粤B7004").click(R.id.btn_pay_bt)
        assertEquals("余额不足，将跳转至充值界面", getTextOfLatestToast())
        // Balance 10 against price 20, with a running order for the plate, leads to a question
        // dialog before paying.
        member(10, "粤B7004").orders += Order(plate = "粤B7004")
        val short = detail("20", "粤B7004")
        val pay = short.findViewById<TextView>(R.id.btn_pay_bt)
        pay.performClick()
        waitFor("the question") { getLatestDialog()?.isShowing == true }
        getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        waitFor("the refusal") { getTextOfLatestToast() == "余额不足" && pay.isEnabled }
        assertEquals("去支付", pay.text)
        short.tap(R.id.rcv_payments, "余额")
        pay.performClick()
        // After one tap on the 余额 row, paying sends the member to RechargeActivity.
        short.nextStarted(RechargeActivity::class.java)
        val enough = detail("10", "粤B7004")
        enough.tap(R.id.rcv_payments, "余额")
        enough.click(R.id.btn_pay_bt)
        // With price 10 and balance 10, one tap on the 余额 row and then pay ends in the no-method
        // toast.
        assertEquals("请先选择支付方式!", getTextOfLatestToast())
    }

    @Test
    fun choosingPlanReturnsIt() {
        loginAs()
        val host = buildActivity(Activity::class.java).setup().get()
        ChooseMonthlyPlanActivity.launchForResult(host, "粤B12345", 101, 7)
        val choose = host.forResult(ChooseMonthlyPlanActivity::class.java)
        choose.tap(R.id.rv_monthly_plans, "南山区域卡")
        choose.shows("科技园月卡", "30天", "¥ 300.00", "1月", "适用于: 科技园停车场(已包月),海岸城停车场")
        // Tapping a plan sets RESULT_OK at once, and resolveResult reads the chosen name back out
        // of the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
        assertEquals("南山区域卡", ChooseMonthlyPlanActivity.resolveResult(shadowOf(choose).resultIntent).monthlyCardName)
    }

    /** A new member, logged in, with this balance and these cars. */
    private fun member(balance: Int, vararg cars: String) = Member(balance = BigDecimal(balance), cars = cars.toMutableList()).also {
        server.members += it
        // Storing a token the server issued for this member makes the app treat them as logged in
        // without the login screen.
        SPUtils.getInstance().put("KEY_TOKEN", server.issueToken(it))
    }

    private fun service() = buildActivity(MonthlyServiceActivity::class.java).setup().get()

    /** The purchase of package 111 for the plate, once its payments are shown. */
    private fun detail(price: String, plate: String): MonthlyDetailActivity {
        val host = buildActivity(Activity::class.java).setup().get()
        MonthlyDetailActivity.launchForResult(host, plate, price, "科技园月卡", "1", 1, "科技园停车场", 111, 11, 1)
        return host.forResult(MonthlyDetailActivity::class.java).also { waitFor("payments") { it.payments().itemCount > 0 } }
    }

    private fun MonthlyDetailActivity.payments() =
            (supportFragmentManager.findFragmentById(R.id.rcv_payments) as RechargeFragment).rechargeAdapter

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.waitShown(text: String) = waitFor(text) { text in shownTexts() }

    private fun Activity.shows(vararg texts: String) = assertTrue(shownTexts().toString(), shownTexts().containsAll(texts.asList()))

    /** Taps the row showing this text once the list is laid out. */
    private fun Activity.tap(list: Int, text: String) = waitFor(text) {
        val rows = findViewById<ViewGroup>(list)
        // performClick is true only when a listener took the click, so the wait repeats until the
        // list is laid out and a matching row actually responds.
        !rows.isLayoutRequested && (0 until rows.childCount).map { rows.getChildAt(it) }.any { text in shownTexts(it) && it.performClick() }
    }

    private fun <T : Activity> Activity.forResult(type: Class<T>): T =
            buildActivity(type, shadowOf(this).nextStartedActivityForResult.intent).setup().get()

    private fun Activity.passResultFrom(next: Activity) {
        assertTrue(next.isFinishing)
        // next.intent marks which request the result belongs to; the result data passed is null.
        shadowOf(this).receiveResult(next.intent, shadowOf(next).resultCode, null)
    }
}
