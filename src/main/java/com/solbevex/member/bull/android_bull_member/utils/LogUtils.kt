/*
 * Thin wrapper that sends error-level messages to android.util.Log.
 */
package com.solbevex.member.bull.android_bull_member.utils

import android.util.Log

object LogUtils {
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
