package com.solbevex.member.bull.android_bull_member.account

import com.solbevex.member.bull.android_bull_member.activity.PlainActivity

/** The screen that binds a phone number to a WeChat-only account. */
class BindPhoneActivity : PlainActivity("绑定手机")
