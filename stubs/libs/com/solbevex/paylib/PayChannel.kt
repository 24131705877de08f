// Stand-in for the third-party payment SDKs (WeChat Pay / Alipay / UnionPay) behind the app's
// payment channel, written from this app's calls. Billing is not rebuilt: it never takes money.
package com.solbevex.paylib

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Pays an order through the outside payment channel. This stand-in answers unpaid unless [paid]
 * was set true (only tests do that); the answer is delivered on the main thread.
 */
object PayChannel {
    var paid: Boolean = false

    fun pay(activity: Activity, orderCode: String?, paymentMark: String?, callback: (Boolean) -> Unit) {
        val result = paid
        Handler(Looper.getMainLooper()).post { callback(result) }
    }
}
