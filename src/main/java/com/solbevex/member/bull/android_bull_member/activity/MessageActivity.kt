package com.solbevex.member.bull.android_bull_member.activity

/** The messages screen. */
class MessageActivity : PlainActivity("消息")
