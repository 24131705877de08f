package com.solbevex.member.bull.android_bull_member.utils

import com.blankj.utilcode.util.SPUtils
import com.solbevex.member.bull.android_bull_member.api.ApiFactory

object ProUtils {
    /** A member is logged in while a login token is saved. */
    fun isLogin(): Boolean = SPUtils.getInstance().getString(ApiFactory.KEY_TOKEN).isNotEmpty()
}
