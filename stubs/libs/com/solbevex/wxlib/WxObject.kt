// Stand-in for the app's WeChat sign-in library (com.solbevex.wxlib), written from this app's
// calls. Kept tiny on purpose: sign-in services are not rebuilt, so it never opens WeChat.
package com.solbevex.wxlib

import org.greenrobot.eventbus.EventBus

/**
 * Starts a WeChat sign-in. The answer arrives as a [WxUserInfo] posted on EventBus: the
 * [pendingUser] a caller (such as a test) set to pretend WeChat answered, or else a user with a
 * null unionid, because this stand-in cannot reach WeChat.
 */
object WxObject {
    var pendingUser: WxUserInfo? = null

    fun login() {
        EventBus.getDefault().post(pendingUser ?: WxUserInfo())
    }
}
