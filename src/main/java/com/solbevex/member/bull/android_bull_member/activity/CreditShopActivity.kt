package com.solbevex.member.bull.android_bull_member.activity

/** The points shop screen. */
class CreditShopActivity : PlainActivity("积分商城")
