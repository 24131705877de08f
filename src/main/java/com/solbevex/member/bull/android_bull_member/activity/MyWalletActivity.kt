package com.solbevex.member.bull.android_bull_member.activity

/** The wallet screen. */
class MyWalletActivity : PlainActivity("我的钱包")
