package com.solbevex.member.bull.android_bull_member.account

import com.solbevex.member.bull.android_bull_member.activity.PlainActivity

/** The forgotten password screen. */
class ForgetPasswordActivity : PlainActivity("忘记密码")
