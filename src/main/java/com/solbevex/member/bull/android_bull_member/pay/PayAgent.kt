package com.solbevex.member.bull.android_bull_member.pay

import android.app.Activity
import com.solbevex.member.bull.android_bull_member.client.model.ApiPayResultBO
import com.solbevex.paylib.PayChannel

/**
 * Completes an order the server created: one the server already settled (a balance payment) is
 * done at once, any other is paid through the outside payment channel.
 */
class PayAgent private constructor() {

    companion object {
        val instance: PayAgent by lazy { PayAgent() }
    }

    /**
     * Calls [onSuccess] once the order is paid and [onFailure] when the channel reports it unpaid.
     * [cardId] is the bank card the order was created with; the server already holds it, so the
     * channel needs only the order code and the payment mark.
     */
    fun pay(activity: Activity, payResult: ApiPayResultBO, cardId: String?, onSuccess: () -> Unit, onFailure: () -> Unit) {
        if (payResult.isPaid) {
            onSuccess()
            return
        }
        PayChannel.pay(activity, payResult.orderCode, payResult.paymentMark) { paid ->
            if (paid) onSuccess() else onFailure()
        }
    }
}
