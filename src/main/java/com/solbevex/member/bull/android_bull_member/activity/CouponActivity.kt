package com.solbevex.member.bull.android_bull_member.activity

/** The coupons screen. */
class CouponActivity : PlainActivity("优惠券")
