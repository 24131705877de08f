package com.solbevex.member.bull.android_bull_member.client.model

/**
 * An order to pay; isPaid is true when the server already settled it (a balance payment).
 */
class ApiPayResultBO(
    var orderCode: String? = null,
    var paymentMark: String? = null,
    var isPaid: Boolean = false
)
