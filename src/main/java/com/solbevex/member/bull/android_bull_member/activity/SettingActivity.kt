package com.solbevex.member.bull.android_bull_member.activity

/** The settings screen. */
class SettingActivity : PlainActivity("设置")
