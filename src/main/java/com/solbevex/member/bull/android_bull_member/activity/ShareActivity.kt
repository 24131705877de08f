package com.solbevex.member.bull.android_bull_member.activity

/** The share screen. */
class ShareActivity : PlainActivity("分享")
