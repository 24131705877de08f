package com.solbevex.member.bull.android_bull_member.bean

/**
 * An app-wide EventBus message: 9527 logged out, 9528 logged in, 1357 / 1358 new message shown / read.
 */
class EventMessageBO(val code: Int, val data: Any?)
