package com.solbevex.member.bull.android_bull_member

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import com.solbevex.member.bull.android_bull_member.extension.switchFragment
import com.solbevex.member.bull.android_bull_member.fragment.Fragment4

/**
 * The home screen. It hosts the 我的 tab (Fragment4), the only tab the app has.
 */
class MainActivity : BaseActivity() {

    companion object {
        /**
         * Opens the home screen on top of the task, closing the screens above an existing one.
         * The app has one tab, so the tab asked for is always the one shown.
         */
        @Suppress("UNUSED_PARAMETER")
        fun launch(context: Context, tab: Int) {
            context.startActivity(Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // After a recreation the fragment manager restores Fragment4 itself.
        if (savedInstanceState == null) {
            switchFragment(this, R.id.container, Fragment4(), Fragment4.TAG)
        }
    }
}
