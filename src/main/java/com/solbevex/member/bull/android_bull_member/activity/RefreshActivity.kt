package com.solbevex.member.bull.android_bull_member.activity

import com.solbevex.member.bull.android_bull_member.common.BaseActivity

/**
 * A screen whose data can be loaded again: startRefresh runs the subclass's onRefreshStart.
 */
abstract class RefreshActivity : BaseActivity() {

    /** Starts loading the screen's data. */
    abstract fun onRefreshStart()

    fun startRefresh() {
        onRefreshStart()
    }
}
