package com.solbevex.member.bull.android_bull_member.client.model

import java.math.BigDecimal

/**
 * A parking order and its amount.
 */
class ApiPaymentBO(
    var orderCode: String? = null,
    var amount: BigDecimal = BigDecimal.ZERO
)
