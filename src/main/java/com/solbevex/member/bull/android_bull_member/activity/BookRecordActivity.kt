/*
 * Gives the bookings screen a launch helper; its title comes from the PlainActivity constructor
 * argument.
 */
package com.solbevex.member.bull.android_bull_member.activity

import android.app.Activity
import android.content.Intent

/** The parking bookings screen. */
class BookRecordActivity : PlainActivity("预约记录") {

    companion object {
        /**
         * Starts the screen with no extras or flags.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, BookRecordActivity::class.java))
        }
    }
}
