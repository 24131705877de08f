package com.solbevex.member.bull.android_bull_member.activity

/** The member's profile screen. */
class PersonActivity : PlainActivity("个人资料")
