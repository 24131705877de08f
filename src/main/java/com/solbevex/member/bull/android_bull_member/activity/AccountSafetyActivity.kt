package com.solbevex.member.bull.android_bull_member.activity

/** The account security screen. */
class AccountSafetyActivity : PlainActivity("账号安全")
