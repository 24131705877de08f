package com.solbevex.member.bull.android_bull_member.activity

/** The vehicles screen. */
class CarManagerActivity : PlainActivity("车辆管理")
