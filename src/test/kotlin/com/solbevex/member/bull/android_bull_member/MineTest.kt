/*
 * Checks the 我的 tab of MainActivity under Robolectric against the member API server from
 * TestSupport: the header before and after login, the avatar, customer service, the message dot,
 * the header's fade on scroll, where each item leads, the parking record list and the invoice
 * list. Each test builds its screens through Robolectric. Network results arrive on other threads,
 * so tests poll with waitFor and read screens through shownTexts. Preferences are cleared before
 * and after every test, so login state never leaks from one test into another.
 */
package com.solbevex.member.bull.android_bull_member

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.*
import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.activity.*
import com.solbevex.member.bull.android_bull_member.adapter.InvoiceAdapter
import com.solbevex.member.bull.android_bull_member.bean.EventMessageBO
import com.solbevex.member.bull.android_bull_member.repository.AccountRepository
import com.solbevex.member.bull.android_bull_member.vo.InvoiceOrderVO
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTest {

    // SPUtils keeps its SharedPreferences across tests
    @Before
    @After
    fun clearPreferences() {
        // Reading `server` starts it lazily and sets ApiFactory's base URL before any screen is
        // built, so a test that never names the server still reaches it.
        server
        SPUtils.getInstance().clear()
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so work done on resume
     * has already been asked for when this returns.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun post(code: Int) = EventBus.getDefault().post(EventMessageBO(code, null))

    /**
     * Clicks the view and takes the next started intent off the shadow's queue, so each call sees
     * only what this click started. The result is the bare class name, such as "LoginActivity". An
     * intent with no component gives "action data", for example "android.intent.action.DIAL
     * tel:400-800-1234". It is null when the click started nothing.
     */
    private fun Activity.tap(id: Int): String? {
        findViewById<View>(id).performClick()
        return shadowOf(this).nextStartedActivity?.run { component?.shortClassName?.substringAfterLast('.') ?: "$action $data" }
    }

    /**
     * Gives the resource id the avatar drawable was created from, or null with no drawable; this
     * is how a test tells the default portrait from a picture loaded off the network.
     */
    private fun Activity.avatar() = findViewById<ImageView>(R.id.iv_avatar).drawable?.let { shadowOf(it).createdFromResId }

    /**
     * Waits until some row on screen shows the text, then returns the first such row; only rows
     * laid out as child views count.
     */
    private fun RecyclerView.row(text: String): View {
        waitFor(text) { (0 until childCount).any { text in shownTexts(getChildAt(it)) } }
        return (0 until childCount).map { getChildAt(it) }.first { text in shownTexts(it) }
    }

    @Test
    fun headerShowsTheMemberOnResumeAfterLogin() {
        val controller = start()
        val main = controller.get()
        assertEquals(listOf("登录/注册", "登录后享受更多服务"), main.shownTexts().take(2))
        // Logged out, the avatar uses the portrait resource and tapping the login row opens
        // LoginActivity.
        assertEquals(R.drawable.portrait to "LoginActivity", main.avatar() to main.tap(R.id.ll_Login))
        loginAs()
        // The header loads the member on resume, so pause and resume after loginAs make it fetch
        // the new login.
        controller.pause().resume()
        waitFor("the member") { "138****0001" in main.shownTexts() }
        val m = server.member("13800000001")!!
        // The balance, points and coupon figures must match the member record held by the server.
        assertEquals(listOf("查看并编辑个人资料", "${m.balance}", "余额", "${m.integral}", "积分", "${m.coupons}"),
            main.shownTexts().subList(1, 7))
        post(9527)
        // After event 9527 the masked phone is blank, so shownTexts drops it and every figure
        // reads 0.
        assertEquals(listOf("查看并编辑个人资料", "0", "余额", "0", "积分", "0"), main.shownTexts().take(6))
    }

    @Test
    fun headerShowsTheNicknameAndAvatarUntilLogout() {
        // The server serves these bytes at files/mine.png, so the avatar URL passed to wxLogin
        // resolves to a real image.
        server.files["mine.png"] = File("src/main/res/drawable/ic_back.png").readBytes()
        AccountRepository().wxLogin("mine-avatar", "小明", server.baseUrl + "files/mine.png").blockingGet()
        val main = start().get()
        // Waits until the drawable is neither missing nor the portrait resource, meaning the
        // downloaded image was set.
        waitFor("the avatar") { main.avatar() !in listOf(null, R.drawable.portrait) }
        assertEquals("小明", main.shownTexts()[0])
        SPUtils.getInstance().clear()
        post(9527)
        // With preferences cleared, event 9527 puts back the login prompt and the portrait.
        assertEquals(listOf("登录/注册", "登录后享受更多服务", R.drawable.portrait), main.shownTexts().take(2) + main.avatar())
    }

    @Test
    fun customerServiceDialsTheAboutUsPhone() {
        // not resumed yet, so the phone is not asked for
        val offline = Robolectric.buildActivity(MainActivity::class.java).create().start().get()
        // Before resume the contact phone was never fetched, so tapping customer service starts
        // nothing and only toasts.
        assertEquals(null to "请先登录", offline.tap(R.id.ll_custom) to ShadowToast.getTextOfLatestToast())
        val main = start().get()
        // The phone view's tag is set once the about-us call answers; the phone is also saved to
        // preferences.
        waitFor("the about-us phone") { main.findViewById<View>(R.id.tv_contact_phone).tag != null }
        assertEquals("400-800-1234", SPUtils.getInstance().getString("KEY_CUSTOM_CONTACT_PHONE"))
        assertEquals("android.intent.action.DIAL tel:400-800-1234", main.tap(R.id.ll_custom))
    }

    @Test
    fun messageDotFollowsThePreferenceAndEvents() {
        SPUtils.getInstance().put("KEY_HAS_NEW_MESSAGE", true)
        val main = start().get()
        val dot = main.findViewById<View>(R.id.message_red_point)
        // Each entry reads the dot after one event: it shows for 0 while the preference is true,
        // hides after 1358 and shows again after 1357. Opening messages hides it once more.
        val shown = listOf(0, 1358, 1357).map { post(it); dot.isShown }
        assertEquals("MessageActivity", main.tap(R.id.rl_message))
        assertEquals(listOf(true, false, true, false), shown + dot.isShown)
    }

    @Test
    fun headerBarFadesInWithTheScroll() {
        val main = start().get().window.decorView
        // opaque past 200 (head) - 49 (bar) + 150
        val states = listOf(400, 150, 0).map {
            main.findViewById<View>(R.id.sv_main_content).scrollTo(0, it)
            listOf((main.findViewById<View>(R.id.ll_header).background as ColorDrawable).color) +
                listOf(R.id.icon_my, R.id.tv_header_title, R.id.line_view).map { main.findViewById<View>(it).visibility }
        }
        val (v, i) = View.VISIBLE to View.INVISIBLE
        // The expected colors fit alpha = scroll / 301 × 255 on white. At 150, 150 / 301 × 255 ≈
        // 127 = 0x7F. At 0 the alpha is 0, giving 0xFFFFFF. From 301 on the bar is opaque, so 400
        // gives -1 (0xFFFFFFFF) and the icon, title and line become visible.
        assertEquals(listOf(listOf(-1, v, v, v), listOf(0x7FFFFFFF, i, i, i), listOf(0xFFFFFF, i, i, i)), states)
    }

    @Test
    fun everyItemOpensItsScreen() {
        loginAs()
        val main = start().get()
        waitFor("the member") { "138****0001" in main.shownTexts() }
        // The login row starts nothing once logged in, hence null first; the balance row and the
        // wallet row both open MyWallet.
        val opened = listOf(R.id.ll_Login, R.id.iv_avatar, R.id.txt_desc, R.id.ll_balance, R.id.ll_member_point,
            R.id.ll_coupon, R.id.rl_book_record, R.id.rl_parkList, R.id.rl_manage, R.id.rl_wallet, R.id.rl_invoice,
            R.id.rl_message, R.id.rl_acount_safety, R.id.rl_share, R.id.txt_set).map { main.tap(it)?.removeSuffix("Activity") }
        assertEquals(listOf(null, "Person", "Person", "MyWallet", "CreditShop", "Coupon", "BookRecord", "ParkRecordList",
            "CarManager", "MyWallet", "InvoiceList", "Message", "AccountSafety", "Share", "Setting"), opened)
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun parkingRecordsAreListedAndRated() {
        // The 2000dp-high screen from @Config lets the list lay out rows that a phone-sized screen
        // would leave off.
        loginAs()
        val list = Robolectric.buildActivity(ParkRecordListActivity::class.java).setup().get()
            .findViewById<RecyclerView>(R.id.rv_records)
        val row = list.row("P202406020001")
        assertEquals("粤B67890 泊位号-B001 海岸城停车场 订单编号： P202406020001 来车时间： 2024-06-02 09:00:00 " +
            "停车时长： 2小时0分钟 缴费金额： ¥9.60 去评价", shownTexts(row).joinToString(" "))
        // Rating five stars in the dialog and submitting must show up in the same record's rating
        // bar after the list reloads.
        row.findViewById<View>(R.id.toEvaluateTv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RatingBar>(R.id.rb_level).rating = 5f
        dialog.findViewById<View>(R.id.btn_submit).performClick()
        waitFor("the rated record") { list.row("P202406020001").findViewById<RatingBar>(R.id.orderEvaluateRb).rating == 5f }
    }

    @Test
    @Config(qualifiers = "h2000dp")
    fun checkedInvoicesAddUpOnScreen() {
        loginAs()
        val screen = Robolectric.buildActivity(InvoiceListActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_invoices)
        assertEquals("粤B12345 开办月卡费 科技园月卡 月卡有效期:30日", shownTexts(list.row("M202401010001")).take(4).joinToString(" "))
        // Checking P202406020001 gives ¥9.60, and adding B202406030001 makes ¥14.60, so that one
        // is ¥5.00. Unchecking the first leaves ¥5.00.
        val totals = listOf("P202406020001", "B202406030001", "P202406020001").map {
            list.row(it).performClick()
            screen.findViewById<TextView>(R.id.tv_total_cost).text
        }
        assertEquals("[¥9.60, ¥14.60, ¥5.00]", "$totals")
        // A card bound in the row of a record without lot code shows its validity
        val adapter = list.adapter as InvoiceAdapter
        val card = adapter.data.last()
        // The row first binds a bare record of type 1; once layout is done, the same row view is
        // bound again to the card, whose validity text must come back.
        adapter.setNewData(mutableListOf(InvoiceOrderVO(type = 1)))
        waitFor("the record") { !list.isLayoutRequested }
        adapter.setNewData(mutableListOf(card))
        waitFor("the card") { "月卡有效期:30日" in shownTexts(list) }
    }
}
