package com.solbevex.member.bull.android_bull_member.activity

import android.os.Bundle
import com.solbevex.member.bull.android_bull_member.R
import com.solbevex.member.bull.android_bull_member.common.BaseActivity
import kotlinx.android.synthetic.main.activity_plain.*

/**
 * A screen that shows only a title bar with its name.
 */
open class PlainActivity(private val title: String) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plain)
        appbar.setAppbarTitle(title)
    }
}
