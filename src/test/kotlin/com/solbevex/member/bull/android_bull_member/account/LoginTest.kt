/*
 * Drives LoginActivity against the member API server through each route: the send-code countdown,
 * login by code, by password and by WeChat, and switching between modes and links. Every opened
 * screen is kept and destroyed after the test. An EventBus subscription records the event codes
 * the login posts. Preferences are cleared first, and WxObject.pendingUser is reset afterwards, so
 * a WeChat login set up in one test never carries into the next.
 */
package com.solbevex.member.bull.android_bull_member.account

import android.app.Activity
import android.text.*
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.*
import com.solbevex.member.bull.android_bull_member.activity.WebViewActivity
import com.solbevex.member.bull.android_bull_member.api.ApiFactory
import com.solbevex.member.bull.android_bull_member.bean.EventMessageBO
import com.solbevex.member.bull.android_bull_member.repository.AccountRepository
import com.solbevex.member.bull.android_bull_member.utils.ProUtils
import com.solbevex.wxlib.*
import org.greenrobot.eventbus.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Every controller open() built, destroyed in tearDown so no screen outlives its test.
     */
    private val screens = ArrayList<ActivityController<LoginActivity>>()
    /**
     * Codes of the EventMessageBO events posted while the test runs, in order; filled by onEvent
     * once setUp registers this object.
     */
    private val events = ArrayList<Int>()

    @Subscribe
    fun onEvent(event: EventMessageBO) {
        events += event.code
    }

    @Before
    fun setUp() {
        server
        // SPUtils keeps its preferences across tests
        SPUtils.getInstance().clear()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        screens.forEach { it.destroy() }
        // With no pending user a WeChat login fails, which wxLoginOfNewUnionIdRoutesToBindPhone
        // counts on at its start.
        WxObject.pendingUser = null
    }

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().also { screens += it }.get()

    private fun Activity.view(id: Int): TextView = findViewById(id)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun LoginActivity.sendCode(phone: String): String {
        view(R.id.edt_phone).text = phone
        tap(R.id.tv_send_verify)
        // The countdown text shows only once the server accepted the request, and then the code
        // the server issued for that phone is known.
        waitFor("countdown") { view(R.id.tv_send_verify).text == "60s后重发" }
        return server.lastCode(phone)!!
    }

    private fun LoginActivity.logIn(pwd: String) {
        view(R.id.edt_pwd).text = pwd
        tap(R.id.btn_login)
    }

    /**
     * Waits for the login screen to finish, then asserts through nextStarted that the last screen
     * it started is of this type.
     */
    private fun LoginActivity.routesTo(type: Class<out Activity>) {
        waitFor("login") { isFinishing }
        nextStarted(type)
    }

    @Test
    fun sendCodeCountsDownAndResumesOnReopen() {
        ApiFactory.baseUrl = "http://127.0.0.1:1/"
        // The screen opened while the base URL points at a port with no listener keeps that URL
        // after it is restored. Its send-code request therefore fails, and the button becomes
        // enabled again.
        val refused = try { open() } finally { ApiFactory.baseUrl = server.baseUrl }
        refused.view(R.id.edt_phone).text = "13912340001"
        refused.tap(R.id.tv_send_verify)
        waitFor("refusal") { refused.view(R.id.tv_send_verify).isEnabled }

        val login = open()
        val send = login.view(R.id.tv_send_verify)
        login.sendCode("13912340001")
        // A screen opened during the countdown shows the same running countdown, and both buttons
        // stay disabled.
        val reopened = open().view(R.id.tv_send_verify)
        assertTrue(reopened.text.endsWith("s后重发"))
        assertFalse(send.isEnabled || reopened.isEnabled)
        login.view(R.id.edt_phone).text = "1391234"
        // Advancing the main looper by 60 seconds ends the countdown on both screens.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS)
        assertEquals("获取验证码", "${send.text}")
        assertTrue(send.isEnabled && reopened.isEnabled)
        send.performClick()
        // With the seven-digit phone left in the field, the send button only sets an error and
        // stays enabled.
        assertEquals("请输入正确的手机号", login.view(R.id.edt_phone).error)
        assertTrue(send.isEnabled)
    }

    @Test
    fun codeLoginSavesTokenAndRoutesAccountWithoutPassword() {
        val login = open()
        val button = login.view(R.id.btn_login)
        login.view(R.id.edt_phone).text = "13912340002"
        login.view(R.id.edt_pwd).text = "0"
        // An 11-digit phone and a typed code still leave login disabled before a code is sent.
        assertFalse(button.isEnabled)
        val code = login.sendCode("13912340002")
        login.logIn("0")
        assertEquals("登录中...", button.text)
        waitFor("refusal") { button.text == "登录" }
        assertEquals("验证码错误", getTextOfLatestToast())
        login.logIn(code)
        login.routesTo(SetPasswordAfterLoginActivity::class.java)
        // A successful code login posts exactly one event, code 9528, and saves a token that the
        // repository then uses to load this phone's profile.
        assertEquals(listOf(9528), events)
        assertTrue(ProUtils.isLogin())
        assertEquals("13912340002", AccountRepository().getUserInfo().blockingGet().mobile)

        SPUtils.getInstance().clear()
        // With KEY_IS_FIRST_LAUNCH stored as false, code login for another new phone goes to
        // MainActivity, not to setting a password.
        SPUtils.getInstance().put("KEY_IS_FIRST_LAUNCH", false)
        val again = open()
        again.logIn(again.sendCode("13912340003"))
        again.routesTo(MainActivity::class.java)
    }

    @Test
    fun passwordLoginRoutesToMain() {
        val login = open()
        login.tap(R.id.ll_login_type_password)
        login.view(R.id.edt_phone).text = "13800000001"
        login.logIn("wrong")
        waitFor("refusal") { getTextOfLatestToast() == "手机号或密码错误" }
        login.logIn(server.member("13800000001")!!.password!!)
        login.routesTo(MainActivity::class.java)
    }

    @Test
    fun wxLoginOfNewUnionIdRoutesToBindPhone() {
        val login = open()
        login.tap(R.id.btn_wx_login)
        // With no pending user the WeChat login fails at once with a toast; once one is set, the
        // server creates the member with that nickname.
        assertEquals("微信登录失败", getTextOfLatestToast())
        WxObject.pendingUser = WxUserInfo("wx-union-login", "微信新人")
        login.tap(R.id.btn_wx_login)
        login.routesTo(BindPhoneActivity::class.java)
        assertEquals("微信新人", server.memberByUnionId("wx-union-login")!!.nickname)
    }

    @Test
    fun switchesModesAndOpensLinks() {
        val login = open()
        val opened = login.shownTexts()
        // Shows the texts the screen starts with, in verify-code mode; the same list must come
        // back when switching back, apart from the typed phone.
        assertEquals(listOf("登录", "验证码登录", "密码登录", "获取验证码", "登录", "点击\"登录\"，即表示你同意《用户协议》", "微信登录"), opened)
        val pwd = login.view(R.id.edt_pwd)
        val button = login.view(R.id.btn_login)
        login.tap(R.id.ll_login_type_password)
        login.view(R.id.edt_phone).text = "1380000"
        pwd.text = "x"
        // A seven-digit phone keeps login disabled in password mode, even with a password typed.
        assertFalse(button.isEnabled)
        login.view(R.id.edt_phone).text = "13800000001"
        assertTrue(button.isEnabled)
        assertEquals("请输入密码", pwd.hint)
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD, pwd.inputType)
        assertEquals(listOf("13800000001", "x", "忘记密码?"), login.shownTexts().subList(3, 6))
        login.tap(R.id.tv_forget_password)
        login.nextStarted(ForgetPasswordActivity::class.java)

        login.tap(R.id.ll_login_type_verify)
        assertEquals(opened, login.shownTexts() - "13800000001")
        assertEquals("请输入验证码", pwd.hint)
        val rules = login.view(R.id.tv_user_rules).text as Spanned
        // The one colored span starts six characters before the end, covering exactly 《用户协议》.
        assertEquals(rules.length - 6, rules.getSpanStart(rules.getSpans(0, rules.length, ForegroundColorSpan::class.java).single()))
        login.tap(R.id.tv_user_rules)
        assertTrue("用户协议" in login.nextStarted(WebViewActivity::class.java).shownTexts())
        login.tap(R.id.shut)
        assertTrue(login.isFinishing)
    }
}
