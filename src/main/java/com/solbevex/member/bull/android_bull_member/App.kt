package com.solbevex.member.bull.android_bull_member

import android.app.Application
import com.blankj.utilcode.util.Utils

/**
 * The application: initialises utilcode, whose own manifest entries are not merged into the app.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
    }
}
