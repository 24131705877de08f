/*
 * Runs a phone-number login screen with two modes, SMS verification code or password, plus WeChat
 * login that arrives as an EventBus event. Taps go through onClick, and every edit to the phone or
 * password field re-runs setTypeVerify to decide which buttons are enabled. login and
 * sendVerifyCode hand work to LoginViewModel, whose LiveData results return through the observers
 * set up in initEvent to onLogin and onSendVerifyCode. The isVerifyLogin flag is shared by the
 * click handler, login and setTypeVerify, and countDown holds the resend cooldown, which is
 * restored from a stored deadline when the screen is created.
 */
package com.solbevex.member.bull.android_bull_member.account

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.jakewharton.rxbinding3.widget.textChanges
import com.solbevex.member.bull.android_bull_member.MainActivity
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.activity.WebViewActivity
import com.solbevex.member.bull.android_bull_member.bean.EventMessageBO
import com.solbevex.member.bull.android_bull_member.client.model.ApiUserInfoBO
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.common.Resource
import com.solbevex.member.bull.android_bull_member.common.Status
import com.solbevex.member.bull.android_bull_member.extension.toastResource
import com.solbevex.member.bull.android_bull_member.extension.addTo
import com.solbevex.member.bull.android_bull_member.utils.VerifyCodeCountDown
import com.solbevex.member.bull.android_bull_member.viewmodel.LoginViewModel
import com.solbevex.wxlib.WxObject
import com.solbevex.wxlib.WxUserInfo

import kotlinx.android.synthetic.main.activity_login.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseActivity(), View.OnClickListener {

    /**
     * Stays null until a code is sent or a stored deadline is still ahead; setTypeVerify treats
     * null or not running as free to resend.
     */
    private var countDown: VerifyCodeCountDown? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_send_verify -> sendVerifyCode()
            // Switching mode changes only the flag and the views; in verify mode setTypeView
            // clears edt_pwd, which fires textChanges and so re-runs setTypeVerify.
            R.id.ll_login_type_verify -> {
                isVerifyLogin = true
                setTypeView(isVerifyLogin)
            }
            R.id.ll_login_type_password -> {
                isVerifyLogin = false
                setTypeView(isVerifyLogin)
            }
            R.id.btn_wx_login -> {
                WxObject.login()
            }
            R.id.btn_login -> login()
            R.id.tv_forget_password -> {
                val intent = Intent(this, ForgetPasswordActivity::class.java)
                startActivity(intent)
            }
            R.id.tv_user_rules -> {
                WebViewActivity.launch(this, "用户协议",
                        "https://member-api.company.example/api/guide_detail_app?id=2")
            }
            R.id.shut ->{
                finish()
            }
            else -> {
            }
        }
    }

    /**
     * Starts true, so the second field is read as a verification code until the password tab is
     * tapped.
     */
    private var isVerifyLogin = true
    /**
     * Set only when a send succeeds and never reset, so once a code has been sent it keeps gating
     * the login button in verify mode.
     */
    private var hasVerifySent = false
    private lateinit var viewModel: LoginViewModel

    private fun login() {
        var phone = edt_phone.text.toString().trim()
        var pwd = edt_pwd.text.toString().trim()
        // Verify mode is passed to the view model only through the phone string, e.g.
        // "13800000000" becomes "13800000000-isVerifyLogin", with pwd carrying the code.
        if (isVerifyLogin) {
            phone += "-isVerifyLogin"
        }
        viewModel.login(phone, pwd)
    }

    private fun sendVerifyCode() {
        val phone = edt_phone.text.toString().trim()
        if (RegexUtils.isMobileSimple(phone)) {
            // Disabled before the view model answers, so a second tap cannot start another
            // request; an ERROR result enables it again.
            tv_send_verify.isEnabled = false
            viewModel.sendVerifyCode(phone)

        } else {
            edt_phone.error = "请输入正确的手机号"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The view model must exist before initEvent observes it and before EventBus registration
        // lets onWxLogin call it.
        viewModel = initViewModel(LoginViewModel::class.java)
        initView()
        initEvent()
        EventBus.getDefault().register(this)
    }

    private fun initEvent() {

        // The observer ignores its value, so WeChat login results cause no change on this screen.
        viewModel.envWeixinLogged.observe(this, Observer<String> { })

        viewModel.envSendVerifyCode.observe(this, Observer {
            onSendVerifyCode(it)
        })


        viewModel.envLogin.observe(this, Observer {
            onLogin(it)
        })
    }

    private fun onLogin(resource: Resource<ApiUserInfoBO>?) {
        if (resource != null) {
            when (resource.status) {
                // LOADING locks the button; if SUCCESS comes with null data nothing navigates and
                // the button stays locked.
                Status.LOADING -> {
                    btn_login.isEnabled = false
                    btn_login.text = "登录中..."
                }
                Status.SUCCESS -> {
                    EventBus.getDefault().post(EventMessageBO(9528, null))
                    resource.data?.let {
                        // The WeChat-only check runs first: openMarks ["weixin"] goes to phone
                        // binding, while ["weixin", "phone"] lacks "password" and falls into the
                        // next branch.
                        if (hasWeixinOnly(it)) {
                            val intent = Intent(this, BindPhoneActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            finish()
                        } else if(!hasPassword(it)){//没有密码 跳设置密码页面
                            // A missing flag reads as true, so without a stored value the user is
                            // sent to set a password.
                            val isFirst = SPUtils.getInstance().getBoolean("KEY_IS_FIRST_LAUNCH", true)
                            if(!isFirst){
                               MainActivity.launch(this,0)
                            }else{
                                //到设置页面 设置密码
                                val intent = Intent(this, SetPasswordAfterLoginActivity::class.java)
                                startActivity(intent)
                            }
                            finish()
                        } else {
                            val intent = Intent(this, MainActivity::class.java)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            finish()
                        }
                    }

                }
                // Restores the button text and state, then shows the failure through
                // toastResource.
                Status.ERROR -> {
                    btn_login.isEnabled = true
                    btn_login.text = "登录"
                    toastResource(this, resource)
                }
                else -> {
                }
            }
        }
    }

    private fun hasPassword(userInfo: ApiUserInfoBO): Boolean {
        return userInfo.openMarks.contains("password")
    }

    private fun hasWeixinOnly(userInfo: ApiUserInfoBO): Boolean {
        // True only when "weixin" is the sole entry; any second mark makes it false.
        return userInfo.openMarks.size == 1 && userInfo.openMarks.contains("weixin")
    }

    private fun onSendVerifyCode(resource: Resource<Any>?) {
        if (resource != null) {
            when (resource.status) {
                Status.LOADING -> tv_send_verify.isEnabled = false
                Status.SUCCESS -> {
                    hasVerifySent = true
                    tv_send_verify.isEnabled = false
                    btn_login.isEnabled = true
                    // The cooldown is 60 * 1000 = 60,000 ms, and the login button is enabled at
                    // once without checking the fields; the next text change recomputes it through
                    // setTypeVerify.
                    countDown = VerifyCodeCountDown(60 * 1000, tv_send_verify)
                    countDown?.start()
                }
                Status.ERROR -> tv_send_verify.isEnabled = true
                else -> {
                }
            }
        }
    }

    private fun initView() {
        shut.setOnClickListener (this)
        ll_login_type_verify.setOnClickListener(this)
        ll_login_type_password.setOnClickListener(this)

        btn_login.setOnClickListener(this)
        tv_forget_password.setOnClickListener(this)
        tv_send_verify.setOnClickListener(this)

        tv_user_rules.setOnClickListener(this)
        btn_wx_login.setOnClickListener(this)

        // textChanges emits the field's current text when subscribed, so setTypeVerify runs once
        // here during setup as well as on each edit.
        edt_pwd.textChanges()
                .subscribe {
                    setTypeVerify()
                }
                .addTo(disposables)

        edt_phone.textChanges()
                .subscribe {
                    setTypeVerify()
                }
                .addTo(disposables)

        // This runs after the initial setTypeVerify calls, so a resumed countdown disables the
        // send button after that first pass.
        loadVerifyTime()
        val span = SpannableString("点击\"登录\"，即表示你同意《用户协议》")
        // The text ends with "《用户协议》", six characters, so length - 6 to length colours just the
        // agreement title.
        span.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorPrimary)), span.length - 6, span.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_user_rules.text = span
    }

    private fun loadVerifyTime() {
        val lastTime = SPUtils.getInstance().getLong("KEY_VERIFY_CODE_TIME", 0)
        // The stored value is compared with the current time, e.g. a value 45,000 ms ahead resumes
        // a 45-second countdown; the default 0 or a past time gives a negative result and nothing
        // starts.
        val countDownMillis = lastTime - System.currentTimeMillis()
        if (countDownMillis > 0) {
            tv_send_verify.isEnabled = false
            countDown = VerifyCodeCountDown(countDownMillis, tv_send_verify)
            countDown?.start()
        }
    }

    @Subscribe
    fun onWxLogin(event: WxUserInfo) {
        if (event.unionid != null) {
            viewModel.wxLogin(event)
        }else{
            Toast.makeText(this, "微信登录失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setTypeVerify() {
        var pwd = edt_pwd.text.toString().trim()
        var phone = edt_phone.text.toString().trim()
        if (isVerifyLogin) {
            // In verify mode the send button needs a valid number and no running countdown, and
            // login also needs a sent code and a non-empty code field.
            tv_send_verify.isEnabled = (RegexUtils.isMobileSimple(phone)) && (countDown == null || countDown?.isRunning != true)
            btn_login.isEnabled = hasVerifySent && RegexUtils.isMobileSimple(phone) && pwd.isNotEmpty()
        } else {
            // Password mode needs only a non-empty password and a valid number, and leaves the
            // send button alone because it is hidden.
            btn_login.isEnabled = pwd.isNotEmpty() && RegexUtils.isMobileSimple(phone)
        }

    }

    private fun setTypeView(isVerifyLogin: Boolean) {
        // Verify mode clears the field and shows a phone keypad; password mode keeps any typed
        // text and masks it, so a code typed earlier stays as the password.
        if (isVerifyLogin) {
            viewtype1.visibility = View.VISIBLE
            viewtype2.visibility = View.INVISIBLE
            tv_send_verify.visibility = View.VISIBLE
            edt_pwd.hint = getString(R.string.login_auth)
            edt_pwd.setText("")
            tv_forget_password.visibility = View.GONE
            edt_pwd.inputType = InputType.TYPE_CLASS_PHONE
        } else {
            viewtype1.visibility = View.INVISIBLE
            viewtype2.visibility = View.VISIBLE
            tv_send_verify.visibility = View.GONE
            edt_pwd.hint = getString(R.string.forget_input_paw)
            tv_forget_password.visibility = View.VISIBLE
            edt_pwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    override fun onDestroy() {
        // The countdown is cancelled and the EventBus registration from onCreate is removed before
        // the base class is destroyed.
        countDown?.cancel()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
