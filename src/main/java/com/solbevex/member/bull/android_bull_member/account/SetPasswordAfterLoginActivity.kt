package com.solbevex.member.bull.android_bull_member.account

import com.solbevex.member.bull.android_bull_member.activity.PlainActivity

/** The screen that sets a password after a login without one. */
class SetPasswordAfterLoginActivity : PlainActivity("设置密码")
