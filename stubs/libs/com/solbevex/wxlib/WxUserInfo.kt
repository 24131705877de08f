// Stand-in for the app's WeChat sign-in library (com.solbevex.wxlib), written from this app's
// calls. Kept tiny on purpose: sign-in services are not rebuilt.
package com.solbevex.wxlib

/** The WeChat user a sign-in delivers; a null [unionid] means the sign-in did not happen. */
class WxUserInfo(
    var unionid: String? = null,
    var nickname: String? = null,
    var headimgurl: String? = null
)
